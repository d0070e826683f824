// Stand-in for the unavailable OAID library's com.github.gzuliyujiang.oaid.DeviceID.
package com.github.gzuliyujiang.oaid

import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * Answers with an id derived from the device's ANDROID_ID (a name-based UUID of it), or with an
 * error when ANDROID_ID is unavailable. The answer comes synchronously.
 */
object DeviceID {
    @JvmStatic
    fun getOAID(context: Context, getter: IGetter) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (androidId.isNullOrEmpty()) {
            getter.onOAIDGetError(RuntimeException("ANDROID_ID unavailable"))
        } else {
            // The OAID library reads the OAID from the phone vendor's OAID service, whereas this
            // stub derives the id from ANDROID_ID.
            getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(androidId.toByteArray()).toString())
        }
    }
}
