/*
 * Collects request parameters, starting with appId, pkgId and oaid. put skips null values, and
 * putAll accepts a null map.
 */
package com.calritec.hhhxinyi.bus.net.remote.base

import androidx.collection.ArrayMap
import com.android.base.application.AppConfig
import com.calritec.hhhxinyi.appinfo.AppInfoStore

class ParamsBuilder private constructor() {

    private val params = ArrayMap<String, Any>()

    companion object Factory {

        fun create(): ParamsBuilder {
            return ParamsBuilder().apply {
                put("appId", AppConfig.get().appId())
                put("pkgId", AppConfig.get().pkgId())
                put("oaid", AppInfoStore.oaid)
            }
        }
    }


    fun putAll(params: Map<String, Any>?): ParamsBuilder {
        if (params != null) this.params.putAll(params)
        return this
    }


    /**
     * Returns the builder's own map, not a copy, so later put calls on this builder also change
     * the returned map.
     */
    fun build(): Map<String, Any> {
        return params
    }


    fun put(key: String, value: Any?): ParamsBuilder {
        if (value != null) params.put(key, value)
        return this
    }
}
