package com.calritec.hhhxinyi.sys.proxy

/**
 * The system HTTP proxy found by the last [ProxyHelper.setup].
 */
object ProxyManager {

    /** "host:port" of the proxy, or null when none is set (or setup has not run). */
    @Volatile
    var proxy: String? = null
        internal set

    /** Whether traffic goes through a system HTTP proxy (shown on the debug page). */
    fun guestModeHook(): Boolean = proxy != null
}
