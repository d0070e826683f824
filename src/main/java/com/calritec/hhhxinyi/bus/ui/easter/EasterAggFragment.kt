/*
 * Builds a debug screen that shows stored user, device, channel, audit and ad configuration values
 * as text, and lets the user change a few of them at runtime. initView registers the back
 * callback, then runs listener, view and ad setup in that order. Each switch applies its new state
 * to the live setting and also writes it to LocalSpData, so the choice is kept. The displayed
 * values are read once during setup, so the text does not refresh after a change.
 */
package com.calritec.hhhxinyi.bus.ui.easter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.android.base.net.NetEnv
import com.android.base.utils.ClipboardUtils
import com.android.base.utils.ScreenUtils
import com.android.base.utils.ToastUtils
import com.coohua.adsdkgroup.config.AdSdkLog
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.setDebouncedClick
import com.calritec.hhhxinyi.base.ext.NavHelper
import com.calritec.hhhxinyi.bus.ad.AdManager
import com.calritec.hhhxinyi.bus.application.App
import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig
import com.calritec.hhhxinyi.bus.page.PopTestActivity
import com.calritec.hhhxinyi.bus.ui.base.BasePageFragment
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.databinding.EasterAggBinding
import com.calritec.hhhxinyi.sys.proxy.ProxyManager
import com.calritec.hhhxinyi.sys.utils.EventBusHelper
import org.cocos2dx.javascript.AppActivity

class EasterAggFragment : BasePageFragment<EasterAggBinding>() {

    /**
     * Destination id that NavHelper uses to find the nav controller for this fragment when
     * navigating back.
     */
    val navDestinationId: Int
        get() = R.id.easterAggFragment

    /**
     * Pops one level from the back stack; if NavHelper returns no controller, the safe call makes
     * this do nothing.
     */
    private fun navigateBack() {
        NavHelper.findNavController(this, navDestinationId)?.navigateUp()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): EasterAggBinding = EasterAggBinding.inflate(inflater, container, false)

    /**
     * Runs the base handling first, then navigates up from this destination.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        navigateBack()
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        // The callback is enabled before it is registered with this fragment as lifecycle owner,
        // so the dispatcher removes it when the fragment's lifecycle is destroyed.
        mBackPressedCallback.isEnabled = true
        requireActivity().onBackPressedDispatcher.addCallback(this, mBackPressedCallback)

        initListeners()
        initViews()
        initAd()
    }


    override fun getPageName(): String = "调试页面"

    private fun initAd() {
        val activity = mActivity
        // The ad view is bound only when the host is an AppActivity; the size and text buttons
        // below are wired either way.
        if (activity is AppActivity) {
            getBinding().adView.bindActivity(activity)
        }
        getBinding().btnAdSize.setDebouncedClick {
            val width = ScreenUtils.getScreenWidth()
            // The height keeps an 11:16 ratio to the screen width and is truncated, e.g. width
            // 1080 gives 742.5, which becomes 742.
            val height = (width * 11f / 16).toInt()

            getBinding().adView.setAdSize(0, height, width, 0, "测试")
        }
        getBinding().btnAdText.setDebouncedClick {
            getBinding().adView.setText("测试")
        }
    }

    private fun initListeners() {
        getBinding().btnPopTest.setDebouncedClick {
            PopTestActivity.start(mActivity)
        }
        getBinding().tvAccessKey.setDebouncedClick {
            // Copies the value current at click time, which may differ from the text set once in
            // bindBuildInfo.
            ClipboardUtils.copy(UserData.accessKey)
            ToastUtils.show("复制成功")
        }
        getBinding().tvWxCode.setDebouncedClick {
            ClipboardUtils.copy(UserData.wxCode)
            ToastUtils.show("复制成功")
        }
    }

    private fun initViews() {
        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger onDebugSwitched or write the setting back.
        getBinding().switchDebug.isChecked = LocalSpData.isShowAppLog
        getBinding().switchDebug.setOnCheckedChangeListener(::onDebugSwitched)
        getBinding().switchAdLog.isChecked = LocalSpData.isShowAdLog
        getBinding().switchAdLog.setOnCheckedChangeListener(::onAdLogSwitched)
        bindBuildInfo()

        getBinding().tvEnvProduction.setDebouncedClick {
            // The environment is persisted before App.reconfigure so the reconfiguration can see
            // it; the event bus is reset afterwards.
            LocalSpData.apiEnv = "production"
            App.reconfigure()
            EventBusHelper.reset()
        }
    }

    private fun onDebugSwitched(btn: CompoundButton, checked: Boolean) {
        // Takes effect immediately in App and is persisted so the switch restores the same state
        // next time.
        App.setDebugMode(checked)
        LocalSpData.isShowAppLog = checked
    }

    private fun onAdLogSwitched(btn: CompoundButton, checked: Boolean) {
        AdSdkLog.enabled = checked
        LocalSpData.isShowAdLog = checked
    }

    @SuppressLint("SetTextI18n")
    private fun bindBuildInfo() {
        getBinding().tvBusConf.setText(BusConfStore.toString())

        // The audit flag shown here is the inverse of the stored checkState.
        val inAudit: Boolean = !LocalSpData.checkState

        // The OV audit line shows true only when both isOvAudit and isAudit are true.
        getBinding().tvAuditInfo.text = "送审:$inAudit\nOV渠道送审:${ChannelConfig.isOvAudit && ChannelConfig.isAudit}\n渠道号${AppInfoStore.channel}\n应用宝本地提审状态=${ChannelConfig.localAuditState}"

        getBinding().tvWxCode.text = "WxCode：${UserData.wxCode}"
        getBinding().tvAccessKey.text = "AccessKey：${UserData.accessKey}"
        getBinding().tvLocation.text = "${if (UserData.isRestricted) "受限区" else "非受限区"}   Lat:${AppInfoStore.lat}    Lon:${AppInfoStore.lon}"
        getBinding().tvOaid.text =
                "OAID:${AppInfoStore.oaid}\n渠道号：${AppInfoStore.channel} 更新后渠道：${AppInfoStore.oldChannel}"

        val deviceInfo = "设备信息：$AppInfoStore"
        val adInfo =
                "广告配置：${BusConfStore.androidAdIds}\n实际加载广告id：${AdManager.loadedAdId()}"
        val proxyInfo = "游客模式hook:${ProxyManager.guestModeHook()}"
        // Joins the device, ad, fixed version, proxy and flavor sections, with a blank line
        // between each.
        getBinding().tvDeviceInfo.text = deviceInfo + "\n\n" + adInfo + "\n\n" + "版本:1.0.2\n\n" + proxyInfo + "\n\n" + "BuildConfig-FLAVOR:app"

        // Highlight the currently selected API environment
        when (NetEnv.getEnv()) {
            "dev" -> getBinding().tvEnvDev.isSelected = true
            "production" -> getBinding().tvEnvProduction.isSelected = true
            "staging" -> getBinding().tvEnvStaging.isSelected = true
            "test" -> getBinding().tvEnvTest.isSelected = true
            else -> getBinding().tvEnvProduction.isSelected = true
        }
    }
}
