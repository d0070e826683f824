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

    override val navDestinationId: Int
        get() = 2131231351

    private fun navigateBack() {
        NavHelper.findNavController(this, navDestinationId)?.navigateUp()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): EasterAggBinding = EasterAggBinding.inflate(inflater, container, false)

    override fun onBackPressed() {
        super.onBackPressed()
        navigateBack()
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        // The callback is enabled before registering it with this fragment as lifecycle owner, so
        // back presses reach onBackPressed only while this page is alive.
        backPressedCallback.isEnabled = true
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)

        initListeners()
        initViews()
        initAd()
    }


    override fun getPageName(): String = "调试页面"

    private fun initAd() {
        val activity = hostActivity
        // The ad view is bound only when the host is an AppActivity; on any other host it stays
        // unbound and the buttons below act on it without that binding.
        if (activity is AppActivity) {
            binding.adView.bindActivity(activity)
        }
        binding.btnAdSize.setDebouncedClick {
            val width = ScreenUtils.getScreenWidth()
            // The ad area keeps a 16:11 aspect ratio against the screen width; a 1080 px wide
            // screen gives a height of 742 px (1080 * 11 / 16 = 742.5, truncated).
            val height = (width * 11f / 16).toInt()

            binding.adView.setAdSize(0, height, width, 0, "测试")
        }
        binding.btnAdText.setDebouncedClick {
            binding.adView.setText("测试")
        }
    }

    private fun initListeners() {
        binding.btnPopTest.setDebouncedClick {
            PopTestActivity.start(hostActivity)
        }
        binding.tvAccessKey.setDebouncedClick {
            ClipboardUtils.copy(UserData.accessKey)
            ToastUtils.show("复制成功")
        }
        binding.tvWxCode.setDebouncedClick {
            ClipboardUtils.copy(UserData.wxCode)
            ToastUtils.show("复制成功")
        }
    }

    private fun initViews() {
        // The switch state is set before its listener is attached, so restoring the stored value
        // does not fire onDebugSwitched or write back to LocalSpData.
        binding.switchDebug.isChecked = LocalSpData.showAppLog
        binding.switchDebug.setOnCheckedChangeListener(::onDebugSwitched)
        binding.switchAdLog.isChecked = LocalSpData.showAdLog
        binding.switchAdLog.setOnCheckedChangeListener(::onTestSwitched)
        bindBuildInfo()

        // Only the production entry has a click handler here; after changing the stored
        // environment, App.reconfigure() and EventBusHelper.reset() run in that order.
        binding.tvEnvProduction.setDebouncedClick {
            LocalSpData.apiEnv = "production"
            App.reconfigure()
            EventBusHelper.reset()
        }
    }

    /**
     * Applies debug mode right away and also persists it, so the switch shows the same state the
     * next time this page opens.
     */
    private fun onDebugSwitched(btn: CompoundButton, checked: Boolean) {
        App.setDebugMode(checked)
        LocalSpData.showAppLog = checked
    }

    /**
     * Toggles the ad SDK log at once and saves the choice for the next visit.
     */
    private fun onTestSwitched(btn: CompoundButton, checked: Boolean) {
        AdSdkLog.enabled = checked
        LocalSpData.showAdLog = checked
    }

    @SuppressLint("SetTextI18n")
    private fun bindBuildInfo() {
        binding.tvBusConf.setText(BusConfStore.toString())

        // The flag is inverted before display, so the "送审" line shows the opposite of the stored
        // checkState value.
        val checkState: Boolean = !LocalSpData.checkState

        binding.tvAuditInfo.text = "送审:$checkState\nOV渠道送审:${ChannelConfig.isOvAudit && ChannelConfig.isAudit}\n渠道号${AppInfoStore.channel}\n应用宝本地提审状态=${ChannelConfig.localAuditState}"

        binding.tvWxCode.text = "WxCode：${UserData.wxCode}"
        binding.tvAccessKey.text = "AccessKey：${UserData.accessKey}"
        binding.tvLocation.text = "${if (UserData.isRestricted) "受限区" else "非受限区"}   Lat:${AppInfoStore.latitude}    Lon:${AppInfoStore.longitude}"
        binding.tvOaid.text =
                "OAID:${AppInfoStore.oaid}\n渠道号：${AppInfoStore.channel} 更新后渠道：${AppInfoStore.updatedChannel}"

        val deviceInfo = "设备信息：$AppInfoStore"
        val adInfo =
                "广告配置：${BusConfStore.androidAdIds}\n实际加载广告id：${AdManager.loadedAdId()}"
        val proxyInfo = "游客模式hook:${ProxyManager.guestModeHook()}"
        binding.tvDeviceInfo.text = deviceInfo + "\n\n" + adInfo + "\n\n" + "版本:1.0.2\n\n" + proxyInfo + "\n\n" + "BuildConfig-FLAVOR:app"

        // Highlight the currently selected API environment
        when (NetEnv.getEnv()) {
            "dev" -> binding.tvEnvDev.isSelected = true
            "production" -> binding.tvEnvProduction.isSelected = true
            "staging" -> binding.tvEnvStaging.isSelected = true
            "test" -> binding.tvEnvTest.isSelected = true
            else -> binding.tvEnvProduction.isSelected = true
        }
    }
}
