package org.cocos2dx.javascript.bridge

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.calritec.hhhxinyi.bus.function.helper.CalendarHelper
import com.calritec.hhhxinyi.bus.function.helper.MPermission
import com.google.gson.Gson
import org.cocos2dx.javascript.EventCalendar

/**
 * Bridge from the native pages to the Cocos game. The engine is not part of this build: the game
 * view shows the page the game was last asked to open.
 */
object Plugin {
    /**
     * Starts on the home page, so observers get a value before the game has asked for any.
     */
    val currentPage = MutableLiveData("openGameHome")

    fun openCoCosPage(page: String) {
        // postValue may be called off the main thread; several posts before the main thread runs
        // keep only the last.
        currentPage.postValue(page)
    }

    /**
     * The game asks for daily sign-in reminders ([EventCalendar] as JSON); they are written once the
     * calendar permission is granted.
     */
    fun setSignInReminder(activity: Activity, json: String) {
        // Parsed before asking, so malformed JSON throws here and no permission dialog is shown.
        val event = Gson().fromJson(json, EventCalendar::class.java)
        MPermission.requestCalendarPermission(activity) { granted ->
            if (granted) CalendarHelper.addSignInEvents(event)
        }
    }
}
