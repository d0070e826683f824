package org.cocos2dx.javascript

import com.android.base.proguard.Keep

/**
 * Sign-in reminder sent by the game: two daily time windows, the reward shown in the title and
 * how many days the reminder repeats.
 */
class EventCalendar : Keep {
    /**
     * Minutes the JSON leaves out stay 0, so hour 8 to hour 9 means 8:00 to 9:00.
     */
    var oneStartHour: Int = 0
    var oneStartMinute: Int = 0
    var oneEndHour: Int = 0
    var oneEndMinute: Int = 0
    var twoStartHour: Int = 0
    var twoStartMinute: Int = 0
    var twoEndHour: Int = 0
    var twoEndMinute: Int = 0
    var moneyTitle: String = ""
    /**
     * One day when the JSON has no dayNum.
     */
    var dayNum: Int = 1
}
