/*
 * Builds one analytics event as a JSON property bag and hands it to the Sensors Data SDK. A caller
 * gets an instance from create, chains put calls that each add one key and return the same object,
 * then calls submit, which posts send(false) through ThreadUtils. send does nothing when channel
 * reporting is disabled; otherwise it adds the shared device and user properties and tracks the
 * event under its name.
 */
package com.calritec.hhhxinyi.bus.function.helper.analytics

import com.android.base.application.AppConfig
import com.android.base.application.BaseApp
import com.android.base.broadcast.BatteryReceiver
import com.android.base.utils.ThreadUtils
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject

/**埋点事件
 *
 */
class TrackEvent private constructor(private val eventName: String?) {
    private val properties = JSONObject()

    /**
     * Runs inside send, after the caller's put calls, so a custom key with the same name as a
     * common one, such as "lat", is overwritten by the common value.
     */
    private fun fillCommonProperties(): TrackEvent {
        try {
            properties.put("userId", UserData.userId)
            properties.put("channel", AppInfoStore.oldChannel)
            properties.put("imei", AppInfoStore.deviceId)
            properties.put("is_charging", BatteryReceiver.isCharging)
            properties.put("battery_level", BatteryReceiver.batteryLevel)
            properties.put("is_anonymity", if (UserData.isWxCodeValid) 1 else 0)
            // 无经纬度时为 2，否则按受限状态取 0 或 1
            var ipType = 2
            // Only both coordinates being exactly 0.0 counts as no location, so lat 0.0 with lon
            // 120.5 still gives 0 or 1 from the restricted flag.
            if (AppInfoStore.lat != 0.0 || AppInfoStore.lon != 0.0)
                ipType = if (!UserData.isRestricted) 0 else 1
            properties.put("area", ipType)
            properties.put("lat", AppInfoStore.lat)
            properties.put("lon", AppInfoStore.lon)
            properties.put("product", AppConfig.get().product())
            properties.put("oaid", AppInfoStore.oaid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }


    fun putInt(key: String, value: Int): TrackEvent {
        try {
            properties.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }


    fun putLong(key: String, value: Long): TrackEvent {
        try {
            properties.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    fun putObject(key: String, value: Any?): TrackEvent {
        try {
            properties.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * With the platform JSONObject a null value removes the key instead of storing null, so a null
     * page name just leaves that property out of the event.
     */
    fun putString(key: String, value: String?): TrackEvent {
        try {
            properties.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    fun submit() {
        ThreadUtils.post { send(false) }
    }


    /**
     * When flush is true the SDK uploads right after tracking, but submit always passes false. If
     * the SDK has no shared instance, the event is dropped without any report.
     */
    fun send(flush: Boolean) {
        if (ChannelConfig.isReportDisabled()) {
            return
        }
        fillCommonProperties()
        val api = SensorsDataAPI.sharedInstance(BaseApp.instance()) ?: return
        api.track(eventName, properties)
        if (flush) api.flush()
    }


    companion object Factory {
        fun create(eventName: String): TrackEvent {
            return TrackEvent(eventName)
        }
    }
}
