package com.calritec.hhhxinyi.api.service

import com.android.base.net.ApiManager
import com.android.base.net.EnvConfig

/**
 * Base API client with helper for building service calls.
 */
open class ApiClient {
    companion object {
        /** Prepends [EnvConfig.getBaseUrl] to the path. */
        fun withBaseUrl(path: String): String {
            // Plain concatenation adds no separator, so paths are passed without a leading slash
            // (e.g. "ad/lookVideo") and the base URL is expected to end with one.
            return EnvConfig.getBaseUrl() + path
        }

        /** Prepends [EnvConfig.getH5Url] to the path. */
        fun withH5Url(path: String): String {
            return EnvConfig.getH5Url() + path
        }

        /** Prepends [EnvConfig.getCdnUrl] to the path. */
        fun withCdnUrl(path: String): String {
            return EnvConfig.getCdnUrl() + path
        }
    }

    /**
     * Create a Retrofit service implementation.
     */
    fun <T : Any> createService(serviceClass: Class<T>): T {
        // Services are looked up on every call instead of cached in the client.
        return ApiManager.instance().getApiService(serviceClass)
    }
}
