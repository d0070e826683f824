/*
 * Connects the WeChat and skip buttons to loginContext, which is built with this activity's
 * lifecycle and given this activity as its ILoginView. The ILoginView methods are how it shows or
 * hides the loading view and moves on to the game.
 */
package com.calritec.hhhxinyi.bus.page.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.calritec.hhhxinyi.R
import org.cocos2dx.javascript.AppActivity

/**
 * Login screen: WeChat login, skip, and a loading view while a login runs.
 */
class LoginActivity : FragmentActivity(), ILoginView {

    private lateinit var loginContext: LoginContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        loginContext = LoginContext(lifecycle)
        loginContext.attachView(this)
        findViewById<View>(R.id.login_wechat).setOnClickListener { loginContext.startLogin() }
        findViewById<View>(R.id.login_skip).setOnClickListener { loginContext.skipLogin() }
    }

    override fun showLoading() {
        findViewById<View>(R.id.login_loading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.login_loading).visibility = View.GONE
    }

    override fun goHome() {
        // Guards against a repeated goHome after finish has begun, which would start the game
        // screen a second time.
        if (isFinishing) return
        AppActivity.start(this)
        finish()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
