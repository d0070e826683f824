/*
 * Starts third-party SDKs once per process in a fixed order: analytics, then the ad SDK, then the
 * WebView data-directory suffix, then X5. A flag makes later init() calls return at once.
 */
package com.calritec.hhhxinyi.appinfo

import android.os.Build
import android.webkit.WebView
import com.android.base.application.BaseApp
import com.android.base.application.strategy
import com.android.base.net.EnvConfig
import com.android.base.util.LogUtils
import com.android.base.util.ProcessUtils
import com.android.base.x5.X5Initializer
import com.coohua.adsdkgroup.core.AdSdk
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * 初始化第三方SDK（神策数据 / 广告）
 */
object SdkInitializer {

    private var initialized = false

    fun init() {
        if (initialized) {
            return
        }
        // The flag is set before any SDK call, so if a step throws, a second init() will not retry
        // it.
        initialized = true
        LogUtils.log("初始化神策和bugly")

        // 神策数据
        val options = SAConfigOptions(EnvConfig.sensorsServerUrl())
        // Turns off the analytics SDK's own log output.
        options.enableLog(false)
        SensorsDataAPI.startWithConfigOptions(BaseApp.instance(), options)

        // 广告SDK
        AdSdk.init(BaseApp.instance(), strategy().adAppId())

        // 非主进程设置 WebView 数据目录后缀（Android 9+）
        configureWebViewSuffix()

        // 初始化腾讯X5
        X5Initializer.init(BaseApp.instance(), true)
    }

    /**
     * On Android 9 and later, a process whose name differs from the package name gets that name as
     * its WebView data-directory suffix. This must run before the process first uses WebView,
     * which is why init() calls it before X5Initializer.
     */
    fun configureWebViewSuffix() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val processName = ProcessUtils.getProcessName(BaseApp.instance(), android.os.Process.myPid())
                if (BaseApp.instance().packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }
        } catch (ignored: Exception) {
        }
    }
}
