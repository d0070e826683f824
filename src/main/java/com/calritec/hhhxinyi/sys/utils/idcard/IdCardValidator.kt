package com.calritec.hhhxinyi.sys.utils.idcard

import java.util.Calendar

/**
 * Checks a mainland China resident ID number (GB 11643-1999, 18 characters).
 */
class IdCardValidator {

    /**
     * True for 17 digits and a check character (0-9 or X, either case) where the region code
     * starts with 1-8, the birth date (characters 7-14) is a real date not in the future, and the
     * check character matches the ISO 7064 MOD 11-2 checksum.
     */
    fun isValid(id: String?): Boolean {
        if (id == null || !FORMAT.matches(id)) return false
        // Region codes outside 1-8 fail, even with a correct checksum.
        if (id[0] !in '1'..'8') return false
        val birth = birthDate(id) ?: return false
        // Birth at midnight today is not after now, so a birth date of today passes.
        if (birth.after(Calendar.getInstance())) return false
        // Only the first 17 characters are weighted. The check character itself is left out.
        val sum = (0 until 17).sumOf { (id[it] - '0') * WEIGHTS[it] }
        // sum % 11 indexes CHECK_CHARS: 0 gives '1', 2 gives 'X', 10 gives '2'. A lowercase x
        // matches too.
        return CHECK_CHARS[sum % 11] == id[17].uppercaseChar()
    }

    companion object {
        private val FORMAT = Regex("\\d{17}[0-9Xx]")
        private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        private const val CHECK_CHARS = "10X98765432"

        /** The birth date in characters 7-14 (yyyyMMdd), or null when it is not a calendar date. */
        internal fun birthDate(id: String): Calendar? {
            val digits = id.substring(6, 14)
            // IDCardInfoExtractor calls this without the FORMAT check, so non-digits must give
            // null, not NumberFormatException.
            if (!digits.all { it.isDigit() }) return null
            val year = digits.substring(0, 4).toInt()
            val month = digits.substring(4, 6).toInt()
            val day = digits.substring(6, 8).toInt()
            // Calendar months count from 0, hence month - 1 below.
            val date = Calendar.getInstance().apply {
                // clear() zeroes the time fields, so the date is midnight of that day.
                clear()
                // Must be non-lenient before the fields are computed, or 30 February would roll
                // into March.
                isLenient = false
                set(year, month - 1, day)
            }
            // A non-lenient calendar throws on a field out of range (month 13, 30 February).
            return runCatching { date.timeInMillis; date }.getOrNull()
        }
    }
}
