/*
 * Builds its screen in code: a ScrollView around a vertical LinearLayout, filled with one button
 * per add call, each opening a popup with fixed sample arguments. add appends to list, so list has
 * to be assigned before the first add. Popup callbacks are either report(name), which toasts that
 * name, or the shared callbacks object, which toasts the link that was tapped, so every click
 * outcome shows up as a toast.
 */
package com.calritec.hhhxinyi.bus.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentActivity
import com.android.base.func.Callback
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.bus.net.remote.model.VmMasterInfo
import com.calritec.hhhxinyi.bus.pop.IDCardInput
import com.calritec.hhhxinyi.bus.pop.NDialog
import com.calritec.hhhxinyi.bus.pop.RealNameHintDialog

/**
 * The popup test page (opened from the debug page): one button per popup, each showing it with
 * sample arguments; callbacks report themselves with a toast.
 */
class PopTestActivity : FragmentActivity() {

    /**
     * The button column; set in onCreate and read by every add call.
     */
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        val scroll = ScrollView(this)
        // ScrollView takes a single direct child, so the buttons go into the column and the column
        // goes into the scroll view.
        scroll.addView(list)
        setContentView(scroll)

        // Shared by showBUserHint and showFirstOpenHint; each link tap only shows a toast with the
        // method name.
        val callbacks = object : NDialog.ActionCallbacks {
            override fun onPrivacyPolicyClick() = toast("onPrivacyPolicyClick")
            override fun onUserAgreementClick() = toast("onUserAgreementClick")
        }
        add("baishi") { NDialog.baishi(this, 100, report("baishi")) }
        add("closeAccount") { NDialog.closeAccount(this, report("closeAccount")) }
        add("invitDes") { NDialog.invitDes(this) }
        add("loadAgreePop") { NDialog.loadAgreePop(this) { agree -> toast("loadAgreePop: $agree") } }
        add("logout") { NDialog.logout(this) }
        add("showBUserHint") {
            NDialog.showBUserHint(this, callbacks, { toast("noAgree") }, { toast("agree") })
        }
        add("showExplainPop") { NDialog.showExplainPop(this) }
        add("showFirstOpenHint") { NDialog.showFirstOpenHint(this, callbacks, report("showFirstOpenHint")) }
        add("showInsertInviteCode") { NDialog.showInsertInviteCode(this, report("showInsertInviteCode")) }
        add("showMasterInfo") {
            // A VmMasterInfo with only nickname set; its other fields keep their defaults.
            val info = VmMasterInfo().apply { nickname = "测试邀请人" }
            NDialog.showMasterInfo(this, info, "123456", null, report("showMasterInfo"))
        }
        add("showNetError") { NDialog.showNetError(this, report("showNetError")) }
        add("showReLogin") { NDialog.showReLogin(this, report("showReLogin")) }
        add("updateMust") { NDialog.updateMust(this, report("updateMust ok"), report("updateMust no")) }
        add("updateNormal") {
            NDialog.updateNormal(this, "1. 修复已知问题\n2. 优化体验", report("updateNormal ok"), report("updateNormal no"))
        }
        add("RealNameHintDialog") { RealNameHintDialog.create(this).show(report("RealNameHintDialog")) }
        add("IDCardInput push=true") { IDCardInput.create(this).show(true) }
        // Unlike the push=true entry, this one sets a success callback that marks
        // LocalSpData.realIdCard as true.
        add("IDCardInput push=false") { IDCardInput.create(this).setSuccessCall { LocalSpData.realIdCard = true }.show(false) }
    }

    /**
     * Each call creates a new Button at the end of the column, so buttons appear in the order of
     * the add calls.
     */
    private fun add(name: String, open: () -> Unit) {
        val button = Button(this)
        button.text = name
        // Keeps names such as showBUserHint in their written case instead of uppercase.
        button.isAllCaps = false
        button.setOnClickListener { open() }
        list.addView(button)
    }

    /**
     * Each call makes a new Callback; the name shows which popup and, for the update popups, which
     * choice fired.
     */
    private fun report(name: String) = Callback { toast(name) }

    private fun toast(text: String) {
        ToastUtils.show(text)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PopTestActivity::class.java))
        }
    }
}
