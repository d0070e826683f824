/*
 * Drives the splash-screen startup flow, and subclasses shape it. attachView stores the view and
 * the disposables, then calls startInit, and each subclass decides when onInit runs. onInit starts
 * the SDKs, an optional background lock check and location, then registerOrRequestConfig. That
 * step registers the device when no access key exists, fetches config, starts ads and picks the
 * splash, login or main game. Results go into AppInfoStore, UserData and LocalSpData rather than
 * being returned. splashView and disposables are shared by every step, so attachView must run
 * first; before it, view calls are silently skipped.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.android.base.application.AppInfo
import com.android.base.application.BaseApp
import com.android.base.common.Callback
import com.android.base.device.DeviceInfo
import com.android.base.net.exception.ApiException
import com.android.base.text.StringUtils
import com.android.base.util.BackgroundTask
import com.android.base.util.Logger
import com.android.base.util.TaskExecutor
import com.calritec.hhhxinyi.bus.ad.AdManager
import com.calritec.hhhxinyi.bus.application.App
import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig
import com.calritec.hhhxinyi.bus.function.helper.LocationHelper
import com.calritec.hhhxinyi.bus.function.helper.MPermission
import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.model.VmAccessKey
import com.calritec.hhhxinyi.bus.net.remote.model.VmConf
import com.calritec.hhhxinyi.bus.net.remote.model.VmLock
import com.calritec.hhhxinyi.bus.net.remote.model.VmMj
import com.calritec.hhhxinyi.feature.flags.FeatureFlags
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.SdkInitializer
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.api.service.AppService
import com.calritec.hhhxinyi.api.service.UserService
import com.calritec.hhhxinyi.sys.proxy.ProxyHelper
import com.calritec.hhhxinyi.sys.utils.ErrorReporter
import com.calritec.hhhxinyi.sys.utils.UserAgentProvider
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import io.reactivex.disposables.CompositeDisposable

/**
 * page: 初始化每步操作
 */
abstract class InitPresenter : LocationHelper.LocationCallback {
    protected val tag = "【" + javaClass.simpleName + "】="
    /**
     * PermissionInitPresenter sets this to an empty VmMj before applyForPermission passes it to
     * the dialog.
     */
    protected var mjModel: VmMj? = null
    protected var splashView: SplashView? = null
        private set
    private var disposables: CompositeDisposable? = null
    /**
     * Changed only through setPermissionGranted; applyForPermission reads it to decide whether to
     * skip the dialog.
     */
    private var permissionGranted: Boolean = false

    /**
     * The lock check is asynchronous, so startup is tracked later from onLockChecked; when the
     * check is off it is tracked at once. Restricted channels skip the log flush and location and
     * go straight to registration or config.
     */
    protected open fun onInit() {
        //init sdk
        SdkInitializer.init()

        if (shouldCheckLock()) {
            checkLock { lock -> onLockChecked(lock) }
        } else {
            StatsReporter.trackStartup()
        }

        Logger.d(tag, "onInit")
        App.setShowLog(LocalSpData.isShowAppLog)
        if (ChannelConfig.isRestrictedMode()) {
            registerOrRequestConfig()
        } else {
            flushLogs()

            LocationHelper.getInstance().setCallback(this)
            LocationHelper.getInstance().startLocation()

            registerOrRequestConfig()
        }
    }

    private fun onLockChecked(lock: VmLock?) {
        StatsReporter.trackStartup()
        Logger.d(tag, "checkLock=$lock")
    }

    /**
     * Runs only when the feature flag is on; the same flag also suppresses the splash in
     * goLoginOrSplash.
     */
    private fun flushLogs() {
        if (FeatureFlags.getInstance().getImpl().isEnabled()) {
            TaskExecutor.run(LogFlushTask())
        }
    }

    internal fun applyLock(lock: VmLock?, callback: Callback<VmLock>?) {
        // The callback runs after locked is stored but before ocpc is, so code inside it still
        // reads the previous ocpc. A null lock clears both flags.
        AppInfoStore.locked = lock != null && lock.isLocked
        callback?.back(lock)
        AppInfoStore.ocpc = lock != null && lock.isOcpc
    }

    /**
     * Overriding this to return false skips the lock check; startup is then tracked immediately in
     * onInit.
     */
    open fun shouldCheckLock(): Boolean {
        return true
    }

    /**
     * SimpleInitPresenter overrides this without calling super; its onInit never starts location.
     */
    open fun destroy() {
        Logger.d(tag, "destory")
        LocationHelper.getInstance().release()
    }

    /**
     * Only logs the coordinates; the return value is false whatever success is.
     */
    override fun onLocationReceived(latitude: Double, longitude: Double, success: Boolean): Boolean {
        Logger.log("位置信息==$latitude==$longitude")
        return false
    }

    abstract fun afterPermissionGranted(hasPermissionGranted: Boolean)

    /**
     * Keeps the local flag and MPermission's delay setting in step.
     */
    protected fun setPermissionGranted(granted: Boolean) {
        permissionGranted = granted
        MPermission.setDelayApplyPermission(granted)
    }

    abstract fun afterPermissionHint()

    protected open fun initProxy() {
        ProxyHelper.setup()
    }

    /**
     * Asynchronous: the mid service is set up from the getter's callback. On success it gets the
     * fresh OAID; on error it gets whatever AppInfoStore.oaid already holds.
     */
    protected fun initOaid() {
        DeviceID.getOAID(App.getAppContext(), object : IGetter {
            override fun onOAIDGetComplete(value: String) {
                Logger.log("【oaid】onOAIDGetComplete=$value")
                AppInfoStore.oaid = value
                initMidService(value)
            }

            override fun onOAIDGetError(e: Exception) {
                Logger.log("【oaid】onOAIDGetError=" + e.localizedMessage)
                initMidService()
                com.coohua.adsdkgroup.a.G()
            }
        })
    }

    /**
     * readMac false skips only the MAC lookup. IMEI and Android ID are always refreshed and
     * stored.
     */
    protected fun initSystemInfo(hasPermissionGranted: Boolean, readMac: Boolean = true) {
        Logger.d(tag, "initSystemInfo")
        if (readMac) {
            AppInfoStore.mac = DeviceInfo.getMac()
        }

        // The permission flag is passed through to the IMEI read, and deviceId is copied only
        // afterwards so it reflects this refresh.
        DeviceInfo.initImei(BaseApp.instance(), hasPermissionGranted)
        DeviceInfo.initAndroidId(BaseApp.instance())
        AppInfoStore.deviceId = DeviceInfo.imei
        AppInfoStore.androidId = DeviceInfo.androidId
    }

    /**
     * The default argument is evaluated at call time, so initOaid's error path uses the previously
     * stored OAID.
     */
    private fun initMidService(oaid: String = AppInfoStore.oaid) {
        com.coohua.adsdkgroup.j.c_2.b().e(
                UserData.userId,
                AppInfoStore.oldChannel,
                UserData.accessKey,
                "1.0.2",
                Build.VERSION.RELEASE,
                AppInfo.getInstance().getAndroidVersion(),
                oaid,
                AppInfoStore.androidId,
                Build.MANUFACTURER,
                UserAgentProvider.getUserAgent(),
                AppInfo.getInstance().getNetworkType(),
                BaseApp.instance()
        )
    }

    /**
     * Work runs as a TaskExecutor background task, and the result arrives through AdLockCallback,
     * which calls applyLock and then the given callback. Any throwable while building or sending
     * is printed and swallowed. In that case the callback never runs and the AppInfoStore lock
     * flags keep their old values.
     */
    protected fun checkLock(callback: Callback<VmLock>) {
        val task = object : BackgroundTask() {
            override fun execute() {
                val buffer = StringBuilder()
                try {
                    if (buffer.length > 0) {
                        buffer.deleteCharAt(buffer.length - 1)
                    }
                    val ua = UserAgentProvider.getUserAgent() ?: ""
                    // AppInfoStore.ocpc here is the value from before this check, because
                    // applyLock updates it only when a result returns.
                    val params = com.coohua.adsdkgroup.j.f.a(AppInfo.getInstance().getNetworkType(),
                            AppInfoStore.oldChannel,
                            AppInfoStore.oaid,
                            AppInfoStore.deviceId,
                            AppInfoStore.androidId,
                            buffer.toString(),
                            UserData.userId,
                            AppInfoStore.ocpc,
                            "1.0.2",
                            Build.MODEL,
                            ua)
                    com.coohua.adsdkgroup.j.c_2.b().f(params, AdLockCallback(this@InitPresenter, callback))
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
        TaskExecutor.run(task)
    }

    /**
     * Must be called before any other step, since startInit and every later stage read splashView
     * and disposables.
     */
    fun attachView(splashView: SplashView, disposables: CompositeDisposable?) {
        this.splashView = splashView
        this.disposables = disposables
        this.startInit()
    }

    protected abstract fun startInit()

    /**
     * When the flag is already set, the dialog is skipped and afterPermissionGranted receives
     * false, not the flag. Otherwise the dialog gets mjModel, which may still be null.
     */
    protected fun applyForPermission() {
        if (permissionGranted) {
            afterPermissionGranted(false)
        } else {
            Logger.d(tag, "applyForPermission")
            splashView?.showPermissionDialog(mjModel)
        }
    }

    fun navigateNext(reopenSplash: Boolean) {
        // Login is chosen when reopenSplash is true, the user id is empty, or isWxCodeValid is
        // true. For example, after a fresh registration reopenSplash is true, so login shows even
        // though a user id now exists.
        if (reopenSplash || (StringUtils.isEmpty(UserData.userId) || UserData.isWxCodeValid)) {
            Logger.d(tag, "goLogin")
            splashView?.goLogin(false)
        } else {
            Logger.d(tag, "goMainGame")
            splashView?.goMainGame()
        }
    }

    /**
     * An empty access key leads to registration, and that path passes reopenSplash true through to
     * navigation. With a key, config is fetched with false, so the splash may show.
     */
    fun registerOrRequestConfig() {
        if(StringUtils.isEmpty(UserData.accessKey)){
            registerDevice(0)
        } else {
            requestConfig(false)
        }
    }

    private fun registerDevice(attempt: Int) {
        Logger.d(tag, "register")
        UserService.getInstance().registerUser().subscribe(object : BaseObserver<VmAccessKey?>(disposables) {
            override fun onSuccess(key: VmAccessKey?) {
                //注册成功走接口
                val accessKey = key?.accessKey ?: ""
                // A null key or field stores an empty access key, which registerOrRequestConfig
                // treats as missing.
                UserData.setAccessKeyAndUserId(accessKey)
                requestConfig(true)
            }

            override fun onFailure(apiException: ApiException?) {
                // Attempt 0 retries once as attempt 1. The second failure runs the base handling
                // and still continues to config, so a failed retry produces two error reports.
                if (attempt == 0) {
                    //再次注册一次
                    registerDevice(1)
                } else {
                    super.onFailure(apiException)
                    requestConfig(true)
                }
                val message = "register error $attempt: ${apiException?.displayMessage}"
                ErrorReporter.report(Exception(message))
            }
        })
    }

    private fun requestConfig(reopenSplash: Boolean) {
        Logger.d(tag, "requestConfig")
        UserService.getInstance().fetchConf().subscribe(object : BaseObserver<VmConf?>(disposables) {
            override fun onSuccess(vmConf: VmConf?) {
                applyConfig(vmConf)
                AdManager.initAds()
                goLoginOrSplash(reopenSplash)
            }

            // Ads are initialized and navigation continues on both outcomes. Failure skips
            // applyConfig, so BusConfStore and tfCheck are not updated.
            override fun onFailure(apiException: ApiException?) {
                super.onFailure(apiException)
                AdManager.initAds()
                goLoginOrSplash(reopenSplash)
            }
        })
    }

    protected fun applyConfig(conf: VmConf?) {
        BusConfStore.applyConf(conf)
        // A null conf or tfCheckConfig makes tfCheck false.
        AppInfoStore.tfCheck = isConfigEnabled(conf?.tfCheckConfig)
    }

    private fun goLoginOrSplash(reopenSplash: Boolean) {
        Logger.d(tag, "goLoginOrSplash$reopenSplash")
        val times = LocalSpData.showSplashTimes
        // The splash shows only on a non-reopen launch with no channel, tfCheck, ad-free or
        // feature-flag block, once enough launches have been counted. For example, with isShowAd
        // 2, counts 0 and 1 go to navigateNext and count 2 shows the splash.
        if (!reopenSplash && !ChannelConfig.isSplashDisabled() && times >= BusConfStore.isShowAd && !AppInfoStore.tfCheck && !ChannelConfig.isAdFree() && !FeatureFlags.getInstance().getImpl().isEnabled()) {
            splashView?.showSplash(reopenSplash)
        } else {
            navigateNext(reopenSplash)
        }
        // The counter grows on every call, whichever branch ran, registration launches included.
        LocalSpData.showSplashTimes = times + 1
        StatsReporter.trackPage("启动图")
    }

    /**
     * Reads config[versionCode]["1.0.2c"][oldChannel]; it reads config[versionCode]["1.0.2"] only
     * when the version entry has no "1.0.2c" key. For example, versionCode 12 with
     * {"12":{"1.0.2c":{"ch":true}}} and oldChannel "ch" gives true. A missing version key, or a
     * missing channel inside "1.0.2c", leaves false with no fallback.
     */
    fun isConfigEnabled(config: JSONObject?): Boolean {
        var show = false
        if (config != null) {
            try {
                Logger.log("配置详情1=$config")
                val appVersionCode = AppInfo.getInstance().getVersionCode()
                if (config.containsKey("" + appVersionCode)) {
                    val childJson = config.getJSONObject("" + appVersionCode)
                    if (childJson != null) {
                        Logger.log("配置详情3=$childJson")
                        val channel = "1.0.2c"
                        if (childJson.containsKey(channel)) {
                            val channelJson = childJson.getJSONObject(channel)
                            if (channelJson != null) {
                                Logger.log("配置详情4=$channelJson")
                                val oldChannel = AppInfoStore.oldChannel
                                val enabled = if (channelJson.containsKey(oldChannel)) {
                                    channelJson.getBoolean(oldChannel)
                                } else null
                                if (enabled != null) {
                                    Logger.log("配置详情5=$enabled")
                                    show = enabled
                                }
                            }
                        } else {
                            // 不包含
                            val versionName = "1.0.2"
                            val enabled = if (childJson.containsKey(versionName)) {
                                childJson.getBoolean(versionName)
                            } else {
                                null
                            }
                            if (enabled != null) {
                                Logger.log("配置详情7=$enabled")
                                show = enabled
                            }
                        }
                    }
                }
                Logger.log("配置详情8=$show")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return show
    }

    fun fetchMj(checkResult: (VmMj?) -> Unit) {
        // Subscribes with the disposables stored by attachView.
        AppService.getInstance().fetchOpenAppInfo().subscribe(CheckResultObserver(checkResult, disposables))
    }
}
