package com.calritec.hhhxinyi.sys.utils.idcard

import java.util.Calendar

/**
 * Reads the birth date of an 18-character ID number; check the number with [IdCardValidator]
 * first.
 */
class IDCardInfoExtractor(private val id: String) {

    /** Full years from the birth date to today; -1 when the number holds no valid birth date. */
    fun getAge(): Int {
        // birthDate reads characters 7-14, so ids shorter than 14 characters return -1 before
        // substring could throw.
        val birth = (if (id.length >= 14) IdCardValidator.birthDate(id) else null) ?: return -1
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        // Not yet had this year's birthday.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) ||
            (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))
        ) {
            // E.g. born in May and asked in April, a year difference of 24 becomes 23.
            age--
        }
        return age
    }
}
