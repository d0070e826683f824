// Stand-in for the base library's com.android.base.net.EnvConfig (server addresses).
package com.android.base.net

/**
 * Server addresses. The Java system property `hhhxinyi.backend` (e.g. "http://127.0.0.1:18080/")
 * overrides the base URL; otherwise it follows [NetEnv]: "https://backend.example/" for
 * production, "https://<env>.backend.example/" for the others. H5 and CDN addresses live under
 * the base URL.
 */
object EnvConfig {
    const val BACKEND_PROPERTY = "hhhxinyi.backend"

    /** The backend set through the system property, or null. */
    internal fun backendOverride(): String? = System.getProperty(BACKEND_PROPERTY)?.takeIf { it.isNotEmpty() }

    fun getBaseUrl(): String {
        backendOverride()?.let { return it }
        val env = NetEnv.getEnv()
        return if (env == "production") "https://backend.example/" else "https://$env.backend.example/"
    }

    fun getH5Url(): String = getBaseUrl() + "h5/"

    fun getCdnUrl(): String = getBaseUrl() + "cdn/"

    /** The SensorsData receiving address. */
    fun sensorsServerUrl(): String = getBaseUrl() + "sa"
}
