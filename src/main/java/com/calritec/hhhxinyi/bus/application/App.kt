package com.calritec.hhhxinyi.bus.application

import android.content.Context
import android.content.pm.PackageManager
import com.android.base.application.BaseApplication
import com.android.base.util.Logger
import com.android.base.net.ApiManager
import com.android.base.net.NetEnv
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData

/**
 * The application: sets up the channel, the network environment and the log switch at launch.
 */
class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Set first: getAppContext reads this lateinit field and throws if it is used before this
        // point.
        instance = this
        // The channel comes from the build (manifest meta-data CHANNEL) and is kept once stored.
        if (AppInfoStore.channel.isEmpty()) {
            // Missing meta-data or key gives "". Nothing useful is stored, and the read is
            // repeated at the next launch.
            val channel = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("CHANNEL") ?: ""
            AppInfoStore.channel = channel
            // oldChannel is set only together with the first stored channel.
            AppInfoStore.oldChannel = channel
        }
        reconfigure()
        setShowLog(LocalSpData.isShowAppLog)
    }

    companion object {
        private lateinit var instance: App

        fun getInstance(): App = instance

        fun getAppContext(): Context = instance.applicationContext

        /** Turns the app's own log output on or off. */
        fun setShowLog(show: Boolean) {
            Logger.enabled = show
        }

        /** Debug mode shows the app's log output. */
        fun setDebugMode(debug: Boolean) {
            setShowLog(debug)
        }

        /** Points the network client at the stored environment. */
        fun reconfigure() {
            // An empty stored environment means "production".
            NetEnv.setEnv(LocalSpData.apiEnv.ifEmpty { "production" })
            // Runs after setEnv, so anything reset here sees the new environment.
            ApiManager.instance().reset()
        }

        /** Clears the signed-in user. */
        fun logout() {
            // Only the user data is cleared; no screen is opened here.
            UserData.clearUserData()
        }
    }
}
