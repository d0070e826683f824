package com.calritec.hhhxinyi.sys.utils

object InputValidator {

    /**
     * matches() needs the whole string to fit, so no anchors are needed.
     */
    private val CODE = Regex("[A-Za-z0-9]{4,20}")

    /** An invite code: 4 to 20 letters or digits (surrounding spaces ignored). */
    fun isValidCode(code: String?): Boolean = code != null && CODE.matches(code.trim())
}
