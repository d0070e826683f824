package org.cocos2dx.javascript

import androidx.lifecycle.ViewModel
import org.cocos2dx.javascript.bridge.Plugin

/**
 * State shared by the game activity and the pages it hosts.
 */
class AppViewModel : ViewModel() {

    /** Tells the game to show its home page, refreshed when [refresh] is true. */
    fun goHome(refresh: Boolean) {
        Plugin.openCoCosPage(if (refresh) "openGameHomeRefresh" else "openGameHome")
    }

    companion object {
        /** Whether the device runs HarmonyOS, read from Huawei's BuildEx when present. */
        fun isHm2(): Boolean = try {
            "harmony" == Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null)
        } catch (e: Throwable) {
            // Any failure reads as not HarmonyOS: a missing BuildEx class, a missing method, or a
            // call that throws.
            false
        }
    }
}
