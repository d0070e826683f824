// Stand-in for the base library's com.android.base.broadcast.BatteryReceiver.
package com.android.base.broadcast

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.android.base.application.BaseApp

/**
 * Battery state read from the sticky ACTION_BATTERY_CHANGED broadcast at each access.
 */
object BatteryReceiver {

    private fun batteryIntent(): Intent? =
        BaseApp.instance().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /** True while charging or full on power. */
    val isCharging: Boolean
        get() {
            val status = batteryIntent()?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        }

    /** Charge in percent, or -1 when the battery state is unknown. */
    val batteryLevel: Int
        get() {
            val intent = batteryIntent() ?: return -1
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            if (level < 0 || scale <= 0) return -1
            return level * 100 / scale
        }
}
