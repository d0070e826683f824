/*
 * Holds device and location details as properties delegated to MMKVData helpers under the store
 * name "AppInfoData", so each read or write of a property goes through the delegate for its key.
 * clearCityName and getCoordinates are small helpers over those properties, and toString joins
 * them into multi-line text.
 */
package com.calritec.hhhxinyi.appinfo

import com.calritec.hhhxinyi.sys.mmkv.MMKVData

object AppInfoStore : MMKVData("AppInfoData") {
    /**
     * lat and lon are stored under separate keys and only combined in getCoordinates.
     */
    var lat : Double by this.doubleProperty("lat")
    var lon : Double by this.doubleProperty("lon")
    var deviceId : String by this.stringProperty("deviceId")
    var channel: String by this.stringProperty("channel")
    var oldChannel: String by this.stringProperty("oldChannel")
    var androidId : String by this.stringProperty("androidId")
    var mac : String by this.stringProperty("mac")
    var tfCheck: Boolean by this.booleanProperty("tfCheck")
    var locked: Boolean by this.booleanProperty("locked")
    var ocpc: Boolean by this.booleanProperty("ocpc")
    var oaid: String by this.stringProperty("oaid")
    var cityName: String by this.stringProperty("cityName")
    var ssid: String by this.stringProperty("ssid")


    fun clearCityName() {
        // Clearing writes an empty string through the delegate rather than removing the key.
        cityName = ""
    }

    fun getCoordinates() : String{
        // Latitude comes first, using Double's default text, e.g. lat 31.2 and lon 121.5 give
        // "31.2,121.5".
        return "$lat,$lon"
    }

    override fun toString(): String {
        // ssid is not included in this text.
        return "AppInfoData:\n" +
                "lat:$lat\n" +
                "lon:$lon\n" +
                "deviceId:$deviceId\n" +
                "channel:$channel\n" +
                "oldChannel:$oldChannel\n" +
                "androidId:$androidId\n" +
                "mac:$mac\n" +
                "tfCheck:$tfCheck\n" +
                "locked:$locked\n" +
                "oaid:$oaid\n" +
                "ocpc:$ocpc\n" +
                "cityName:$cityName"
    }
}
