package com.calritec.hhhxinyi.ui.launch

import android.app.Activity
import com.android.base.application.AppConfig
import com.calritec.hhhxinyi.bus.function.helper.UrlBuilder
import com.calritec.hhhxinyi.bus.page.BrowserManorActvity
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.UserData

/**
 * Browser launcher implementation.
 */
class BrowserLauncher : ActivityLauncher() {

    override fun launch(activity: Activity) {
        // A null or unusable base URL makes the builder chain yield null, and open still runs with
        // a null url.
        // Each step may yield null, in which case no URL is passed on.
        val url = UrlBuilder.create(BusConfStore.kfUrl)
            ?.put("userId", UserData.userId)
            ?.put("product", AppConfig.get().getProduct())
            ?.put("version", "1.0.2")
            ?.build()
        // The url may be null here; how open handles that is up to BrowserManorActvity.
        BrowserManorActvity.open(activity, url, true, 3)
    }
}
