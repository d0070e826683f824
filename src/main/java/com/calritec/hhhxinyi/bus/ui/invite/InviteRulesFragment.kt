/*
 * Shows a titled page whose content is a single TextView holding BusConfStore.earnPageRule, read
 * once when the view is set up; back goes up through the NavController found for
 * R.id.inviteRulesFragment.
 */
package com.calritec.hhhxinyi.bus.ui.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.base.ext.NavHelper
import com.calritec.hhhxinyi.bus.ui.base.BasePageFragment
import com.calritec.hhhxinyi.databinding.PageSimpleBinding

/**
 * Invite rules page: shows the earning rules from the stored config.
 */
class InviteRulesFragment : BasePageFragment<PageSimpleBinding>() {

    override fun getPageName(): String = "邀请规则"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): PageSimpleBinding =
        PageSimpleBinding.inflate(inflater, container, false)

    override fun onBackPressed() {
        // If no NavController is found, the safe call skips navigateUp.
        NavHelper.findNavController(this, R.id.inviteRulesFragment)?.navigateUp()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        getBinding().pageTitle.text = getPageName()
        getBinding().pageBack.setOnClickListener { onBackPressed() }
        val rule = TextView(mActivity)
        // The rule text is read when the view is built; later changes in BusConfStore do not
        // update it.
        rule.text = BusConfStore.earnPageRule
        getBinding().pageContent.addView(rule)
    }
}
