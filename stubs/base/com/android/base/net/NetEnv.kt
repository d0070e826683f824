// Stand-in for the base library's com.android.base.net.NetEnv (the selected API environment).
package com.android.base.net

/**
 * The API environment name: "production" (default), "dev", "staging" or "test".
 */
object NetEnv {
    @Volatile
    private var env: String = "production"

    fun getEnv(): String = env

    /** Selects the environment; call ApiManager.instance().reset() afterwards. */
    fun setEnv(name: String) {
        env = name
    }
}
