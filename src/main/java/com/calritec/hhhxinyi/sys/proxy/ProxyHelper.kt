package com.calritec.hhhxinyi.sys.proxy

object ProxyHelper {

    /**
     * Records in [ProxyManager] whether a system HTTP proxy is set; Android exposes it as the
     * http.proxyHost / http.proxyPort system properties.
     */
    fun setup() {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")
        // An empty host means no proxy. A missing or empty port becomes 80, e.g. host "h" with no
        // port gives "h:80".
        ProxyManager.proxy = if (host.isNullOrEmpty()) null else "$host:${port.takeUnless { it.isNullOrEmpty() } ?: "80"}"
    }
}
