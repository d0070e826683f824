// Stand-in for the base library's com.android.base.net.ApiManager (Retrofit service factory).
package com.android.base.net

import com.android.base.utils.gson
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services on [EnvConfig.getBaseUrl] with Gson and RxJava2. When the backend
 * property is set, requests to the fixed host "backend.example" go to that backend instead.
 */
class ApiManager private constructor() {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(BackendInterceptor()).build()
    }

    private var retrofit: Retrofit? = null

    fun <T> getApiService(service: Class<T>): T = retrofit().create(service)

    /** Drops the cached Retrofit so the next service uses the current base URL. */
    @Synchronized
    fun reset() {
        retrofit = null
    }

    @Synchronized
    private fun retrofit(): Retrofit {
        return retrofit ?: Retrofit.Builder()
            .baseUrl(EnvConfig.getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .also { retrofit = it }
    }

    /** Sends "backend.example" requests to the configured backend, keeping path and query. */
    private class BackendInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val backend = EnvConfig.backendOverride()
            if (backend == null || request.url().host() != "backend.example") {
                return chain.proceed(request)
            }
            val target = HttpUrl.get(backend)
            val url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }

    companion object {
        private val INSTANCE = ApiManager()

        fun instance(): ApiManager = INSTANCE
    }
}
