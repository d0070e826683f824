// Stand-in for the unavailable Coohua ad SDK's com.coohua.adsdkgroup.listener.DownloadTask.
package com.coohua.adsdkgroup.listener

/** An app download started from an ad: the SDK calls back when it completes and is installed. */
interface DownloadTask {
    fun packageName(): String

    fun onDownloadComplete()

    fun onInstalled()

    fun setUiChange(iUiChange: IUiChange)
}
