/*
 * Builds the game screen in code: a bare frame layout carrying the nav host id becomes the
 * content, and on first creation a navigation host for the app_nav graph is put into it; start
 * opens the activity from any context.
 */
package org.cocos2dx.javascript

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.calritec.hhhxinyi.R

/**
 * The game's activity. It hosts the game view and the native pages (invite, debug, ...) in one
 * navigation graph.
 */
class AppActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = R.id.app_nav_host
        setContentView(container)
        // Only on a fresh start: after recreation the fragment manager restores the host itself,
        // and adding one more would put a second graph in the container.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.app_nav)
            supportFragmentManager.beginTransaction()
                .replace(R.id.app_nav_host, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AppActivity::class.java))
        }
    }
}
