/*
 * Writes two daily-repeating reminder events into the device calendar through the calendar content
 * provider, and later finds or deletes events by _ID. addSignInEvents starts both events today.
 * hasEvent and deleteEventWithCallback each query the whole events table with no selection and
 * compare _ID row by row. All access goes through the App instance's content resolver with the
 * permission lint check suppressed, so callers need calendar permission granted first, which
 * MPermission.requestCalendarPermission requests.
 */
package com.calritec.hhhxinyi.bus.function.helper

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract
import com.android.base.application.BaseApplication
import com.android.base.callback.DeleteCallback
import com.android.base.util.LogUtil
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.bus.application.App
import java.util.Calendar
import java.util.TimeZone
import org.cocos2dx.javascript.EventCalendar

/** Android 日历事件工具 */
object CalendarHelper {
    /**
     * Inserts two events on the date that is day days from now. The first runs from
     * oneStartHour:oneStartMinute to oneEndHour:oneEndMinute and the second uses the two* times.
     * Both are titled with the app name and moneyTitle and repeat daily dayNum times. A
     * zero-minute reminder is added for each event whose insert returns a URI. Insert exceptions
     * are not caught here and reach the caller.
     */
    @SuppressLint("MissingPermission")
    private fun addReminderEvents(
        day: Int,
        eventCalendar: EventCalendar,
    ) {
        // 事件内容体
        val calendar = Calendar.getInstance()
        // Adding to DAY_OF_MONTH rolls over month and year, e.g. Jan 31 plus 1 becomes Feb 1, so
        // the fields read next describe the target date.
        calendar.add(Calendar.DAY_OF_MONTH, day)
        val calendarId = 1
        val todayYear = calendar.get(Calendar.YEAR)
        val todayMonth = calendar.get(Calendar.MONTH)
        val todayDay = calendar.get(Calendar.DAY_OF_MONTH)
        // This set call changes year through minute but keeps the seconds and milliseconds from
        // getInstance. A call at 10:15:42.300 with start 9:00 therefore gives 09:00:42.300 on the
        // target date.
        calendar.set(
            todayYear,
            todayMonth,
            todayDay,
            eventCalendar.oneStartHour,
            eventCalendar.oneStartMinute,
        )
        val startTimeMillis =
            calendar.timeInMillis // 开始时间毫秒数
        calendar.set(
            todayYear,
            todayMonth,
            todayDay,
            eventCalendar.oneEndHour,
            eventCalendar.oneEndMinute,
        )
        val endTimeMillis =
            calendar.timeInMillis // 结束时间毫秒数
        // The one Calendar is reused, so each millisecond value must be read right after its own
        // set, before the next set overwrites hour and minute.
        calendar.set(
            todayYear,
            todayMonth,
            todayDay,
            eventCalendar.twoStartHour,
            eventCalendar.twoStartMinute,
        )
        val startTimeMillis2 =
            calendar.timeInMillis // 开始时间毫秒数
        calendar.set(
            todayYear,
            todayMonth,
            todayDay,
            eventCalendar.twoEndHour,
            eventCalendar.twoEndMinute,
        )
        val endTimeMillis2 =
            calendar.timeInMillis // 结束时间毫秒数

        val value = ContentValues()
        value.put(CalendarContract.Events.DTSTART, startTimeMillis)
        value.put(CalendarContract.Events.DTEND, endTimeMillis)
        value.put(CalendarContract.Events.EVENT_LOCATION, "【" + BaseApplication.getInstance().getAppName() + "】")
        value.put(
            CalendarContract.Events.TITLE,
            BaseApplication.getInstance().getAppName() + "限时" + eventCalendar.moneyTitle + "元新人体验金",
        )
        value.put(
            CalendarContract.Events.DESCRIPTION,
            "【" + BaseApplication.getInstance().getAppName() + "】" + "友情提醒：快来领取红包奖励，错过了就麻烦了！",
        )
        value.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        // Fixed _ID values are written here and below (10058). hasEvent and
        // deleteEventWithCallback compare against this same _ID column.
        value.put(CalendarContract.Events._ID, 10057)
        // Repeats daily COUNT times, e.g. dayNum 7 gives seven occurrences, the first on the
        // target date.
        val rule = "FREQ=DAILY;COUNT=" + eventCalendar.dayNum // 循环
        value.put(CalendarContract.Events.RRULE, rule)
        value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id) // 时区
        // 注册事件
        val insertUri = App.getInstance().contentResolver.insert(CalendarContract.Events.CONTENT_URI, value)
        // insert returns null when no row is created, and then no reminder is added. parseId reads
        // the URI's trailing number as the new event id.
        if (insertUri != null) {
            val reminderValues = ContentValues()
            val eventID = ContentUris.parseId(insertUri)
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID)
            // Zero minutes fires the reminder at the event's start time.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0)
            reminderValues.put(CalendarContract.Reminders.METHOD, calendarId)
            App.getInstance().contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
        }
        // The second event differs only in times and _ID, and it is inserted even if the first
        // insert failed.
        val value2 = ContentValues()
        value2.put(CalendarContract.Events.DTSTART, startTimeMillis2)
        value2.put(CalendarContract.Events.DTEND, endTimeMillis2)
        value2.put(
            CalendarContract.Events.TITLE,
            BaseApplication.getInstance().getAppName() + "限时" + eventCalendar.moneyTitle + "元新人体验金",
        )
        value2.put(CalendarContract.Events.EVENT_LOCATION, "【" + BaseApplication.getInstance().getAppName() + "】")
        value2.put(
            CalendarContract.Events.DESCRIPTION,
            "【" + BaseApplication.getInstance().getAppName() + "】" + "友情提醒：快来领取红包奖励，错过了就麻烦了！",
        )
        value2.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        value2.put(CalendarContract.Events._ID, 10058)
        val rule2 = "FREQ=DAILY;COUNT=" + eventCalendar.dayNum // 循环
        value2.put(CalendarContract.Events.RRULE, rule2)
        value2.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id) // 时区
        // 注册事件
        val insertUri2 = App.getInstance().contentResolver.insert(CalendarContract.Events.CONTENT_URI, value2)
        if (insertUri2 != null) {
            val reminderValues = ContentValues()
            val eventID = ContentUris.parseId(insertUri2)
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID)
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0)
            reminderValues.put(CalendarContract.Reminders.METHOD, calendarId)
            App.getInstance().contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
        }

        // Shown whether or not either insert produced a row.
        ToastUtils.show("签到提醒已开启")
    }

    /**
     * Offset 0 puts the first occurrence of both events on today's date.
     */
    fun addSignInEvents(eventCalendar: EventCalendar) {
        addReminderEvents(0, eventCalendar)
    }

    /**
     * 判断是否存在日历事件
     *
     * @param id 事件id
     */
    @SuppressLint("MissingPermission")
    fun hasEvent(id: Int): Boolean {
        // Stays false on a null or empty cursor, on no match, or on any exception, including a
        // permission denial, which is caught and printed. The scan stops at the first matching
        // row.
        var isHasEvent = false
        try {
            val resolver = App.getInstance().contentResolver
            val c = resolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)
            if (c != null && c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val eventId = c.getInt(c.getColumnIndex(CalendarContract.Events._ID))
                    if (eventId == id) {
                        isHasEvent = true
                        break
                    }
                    c.moveToNext()
                }
            }
            c?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isHasEvent
    }

    /**
     * 删除指定id的日历事件
     */
    fun deleteEvent(id: Int) {
        // Passes no callback, so a successful delete is only logged.
        deleteEventWithCallback(id, null)
    }

    /**
     * Deletes each event row whose _ID equals id through its item URI, and calls back() once per
     * successful delete. A delete that affects no rows logs and returns at once, leaving later
     * rows unscanned. A null cursor returns with no callback. Unlike hasEvent, exceptions are not
     * caught.
     */
    @SuppressLint("MissingPermission")
    fun deleteEventWithCallback(id: Int, deleteCallback: DeleteCallback?) {

        val resolver = App.getInstance().contentResolver
        val c = resolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)
        if (c == null) {
            return
        }
        // 无论正常结束还是异常都会关闭游标
        c.use {
            if (c.count > 0) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val eventId = c.getInt(c.getColumnIndex(CalendarContract.Events._ID))
                    if (eventId == id) { // 这就是需要删除的事件
                        // Builds the single-event URI, e.g. id 10057 appends /10057 to
                        // Events.CONTENT_URI.
                        val deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId.toLong())
                        val rows: Int = App.getInstance().contentResolver.delete(
                            deleteUri,
                            null,
                            null,
                        )
                        if (rows < 1) { // 事件删除失败
                            LogUtil.info("日历删除失败")
                            return
                        } else {
                            if (deleteCallback != null) deleteCallback.back()
                            LogUtil.info("日历删除成功")
                        }
                    }
                    c.moveToNext()
                }
            }
        }
    }
}
