/*
 * Runs the launch flow with configContext, which receives this activity as its SplashView; the
 * SplashView overrides below are how the flow reaches this screen. Each result goes back to
 * configContext: the first-open notice leads to onPermissionHint, the splash ad to
 * onVisibilityChanged, and the permission check to onPermissionGranted. goLogin and goMainGame
 * both finish this activity after starting the next one.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.android.base.func.Callback
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.bus.ad.AdManager
import com.calritec.hhhxinyi.bus.function.helper.MPermission
import com.calritec.hhhxinyi.bus.function.helper.WebUrls
import com.calritec.hhhxinyi.bus.net.remote.model.VmMj
import com.calritec.hhhxinyi.bus.page.BrowserManorActvity
import com.calritec.hhhxinyi.bus.page.login.LoginActivity
import com.calritec.hhhxinyi.bus.pop.NDialog
import org.cocos2dx.javascript.AppActivity

/**
 * Launcher: runs the start-up flow that [ConfigContext] picks for the channel, then opens the
 * login screen or the game.
 */
class SplashActivity : FragmentActivity(), SplashView {

    private lateinit var configContext: ConfigContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Created and bound in onCreate, so onDestroy can call it without an isInitialized check.
        configContext = ConfigContext()
        configContext.bindSplashView(this)
    }

    override fun onDestroy() {
        configContext.onDestroy()
        super.onDestroy()
    }

    override fun onStartInit() {
        // The notice is for the first open: once agreed (kept in isFirstOpen), later opens go on.
        if (!LocalSpData.isFirstOpen) return configContext.onPermissionHint()
        // The policy and agreement links open in BrowserManorActvity with an action bar; only the
        // agree Callback moves the flow on.
        NDialog.showFirstOpenHint(this, object : NDialog.ActionCallbacks {
            override fun onPrivacyPolicyClick() {
                BrowserManorActvity.start(this@SplashActivity, WebUrls.privacyPolicyUrl())
            }

            override fun onUserAgreementClick() {
                BrowserManorActvity.start(this@SplashActivity, WebUrls.userAgreementUrl())
            }
        }, Callback {
            // Stored as false so that the early return above is taken on every later start.
            LocalSpData.isFirstOpen = false
            configContext.onPermissionHint()
        })
    }

    override fun showSplash(reopenSplash: Boolean) {
        AdManager.showSplash(this, findViewById<ViewGroup>(R.id.splash_container)) {
            // reopenSplash is passed back unchanged, so configContext can tell which request this
            // completion belongs to.
            configContext.onVisibilityChanged(reopenSplash)
        }
    }

    override fun goLogin(enterGame: Boolean) {
        LoginActivity.start(this)
        finish()
    }

    override fun goMainGame() {
        AppActivity.start(this)
        finish()
    }

    override fun showPermissionDialog(mjModel: VmMj?) {
        MPermission.checkPermissions(this, mjModel) { granted -> configContext.onPermissionGranted(granted) }
    }
}
