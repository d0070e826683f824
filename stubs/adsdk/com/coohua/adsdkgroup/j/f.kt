// Stand-in for the unavailable Coohua ad SDK's obfuscated lock-check params builder com.coohua.adsdkgroup.j.f.
package com.coohua.adsdkgroup.j

/** Builds the parameters of the lock check ([c_2.f]). */
object f {
    @JvmStatic
    fun a(
        networkType: String?,
        channel: String?,
        oaid: String?,
        imei: String?,
        androidId: String?,
        extra: String?,
        userId: String?,
        ocpc: Boolean,
        appVersion: String?,
        model: String?,
        userAgent: String?
    ): Map<String, String> = mapOf(
        "network" to networkType.orEmpty(),
        "channel" to channel.orEmpty(),
        "oaid" to oaid.orEmpty(),
        "imei" to imei.orEmpty(),
        "androidId" to androidId.orEmpty(),
        "extra" to extra.orEmpty(),
        "userId" to userId.orEmpty(),
        "ocpc" to ocpc.toString(),
        "appVersion" to appVersion.orEmpty(),
        "model" to model.orEmpty(),
        "ua" to userAgent.orEmpty()
    )
}
