/*
 * Builds the request header map from device, app and user values. Each companion call creates a
 * fresh Headers instance, so the lazy map is rebuilt from the current AppInfoStore and UserData
 * values every time. Entries added by the black-box and device variants therefore never reach maps
 * returned by other calls.
 */
package com.calritec.hhhxinyi.bus.net.remote.base

import android.os.Build
import android.util.ArrayMap
import com.android.base.application.AppConfig
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.sys.utils.UserAgentProvider

class Headers private constructor() {
    /**
     * lazy evaluates once per instance, but instances are never reused, so every call reads
     * current values; a login that changes accessKey shows up in the next call.
     */
    val headers by lazy {
        ArrayMap<String, Any>().apply {
            put("deviceId", AppInfoStore.deviceId)
            put("brand", Build.MANUFACTURER)         //品牌
            put("model", Build.MODEL)                 //型号
            put("bs", "default")                       //基站
            put("appVersion", "1.0.2")//应用版本
            put("os", "android")                     //操作系统
            put("channel", AppInfoStore.oldChannel)    //渠道
            put("romVersion", "default")                   //系统版本
            put("osVersion", Build.VERSION.RELEASE)   //手机系统
            put("pkg", "com.calritec.hhhxinyi")    //包名
            put("pkgId", AppConfig.get().pkgId())
            put("appId", AppConfig.get().appId())
            put("oaid", AppInfoStore.oaid)
            put("gps", AppInfoStore.getCoordinates())  //经纬度
            put("accessKey", UserData.accessKey)
            put("userAgent", UserAgentProvider.userAgent())
            //产品
            put("product", AppConfig.get().product())
            //MAC地址
            put("mac", AppInfoStore.mac)
        }
    }

    companion object {
        fun getDefaultHeaders(): ArrayMap<String, Any> {
            return Headers().headers
        }

        //获取黑盒header
        fun getBlackBoxHeaders(): ArrayMap<String, Any> {
            return Headers().headers.apply {
                put("blackBox", "default") //黑盒
            }
        }


        fun getDeviceHeaders(): ArrayMap<String, Any> {
            // Adds imei (the same deviceId already sent as "deviceId") and androidId. oaid, mac
            // and product are put again with the values the base map already holds.
            return Headers().headers.apply {
                //设备
                put("imei", AppInfoStore.deviceId)
                put("oaid", AppInfoStore.oaid)
                put("androidId", AppInfoStore.androidId)
                put("mac", AppInfoStore.mac)
                //产品
                put("product", AppConfig.get().product())
            }
        }
    }

}
