package org.cocos2dx.javascript

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.base.ext.NavHelper
import com.calritec.hhhxinyi.bus.ui.base.BasePageFragment
import com.calritec.hhhxinyi.databinding.PageSimpleBinding
import com.calritec.hhhxinyi.ui.launch.LaunchGuard
import org.cocos2dx.javascript.bridge.Plugin

/**
 * Stands in for the Cocos game view, which is not part of this build: it shows the game page last
 * asked for through [Plugin] and offers the entries the game opens natively.
 */
class GameFragment : BasePageFragment<PageSimpleBinding>() {

    override fun getPageName(): String = "游戏"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): PageSimpleBinding =
        PageSimpleBinding.inflate(inflater, container, false)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val binding = getBinding()
        binding.pageBack.visibility = View.GONE
        val page = TextView(mActivity)
        binding.pageContent.addView(page)
        // Bound to the view's lifecycle, so a recreated view gets its own observer and the old
        // TextView stops updating.
        Plugin.currentPage.observe(viewLifecycleOwner) { page.text = "游戏页面：$it" }
        addEntry("邀请好友") { navigate(R.id.inviteFragment) }
        addEntry("调试页面") { navigate(R.id.easterAggFragment) }
        addEntry("联系客服") { LaunchGuard().launchIfAlive(mActivity) }
        // Asks for calendar permission first; the events are written only once it is granted.
        addEntry("签到提醒") { Plugin.setSignInReminder(mActivity, SIGN_IN_REMINDER) }
    }

    private fun navigate(destination: Int) {
        // When no controller is found for gameFragment, the tap does nothing.
        NavHelper.findNavController(this, R.id.gameFragment)?.navigate(destination)
    }

    private fun addEntry(text: String, action: () -> Unit) {
        val button = Button(mActivity)
        button.text = text
        button.setOnClickListener { action() }
        getBinding().pageContent.addView(button)
    }

    /**
     * The reminder leaves the minutes out, so they read as 0; dayNum 7 becomes FREQ=DAILY;COUNT=7
     * in the calendar.
     */
    companion object {
        /** The reminder the game asks for: 8:00-9:00 and 20:00-21:00 for seven days. */
        const val SIGN_IN_REMINDER = "{\"oneStartHour\":8,\"oneEndHour\":9,\"twoStartHour\":20,\"twoEndHour\":21,\"moneyTitle\":\"0.3\",\"dayNum\":7}"
    }
}
