// Stand-in for the unavailable Coohua ad SDK's com.coohua.adsdkgroup.listener.IUiChange.
package com.coohua.adsdkgroup.listener

/** Told when a [DownloadTask]'s state changed so the UI showing it can refresh. */
fun interface IUiChange {
    fun onChange()
}
