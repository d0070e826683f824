/*
 * Holds ARGB colour ints parsed once from hex strings when the object is first used, so callers
 * read plain Int fields. Each name repeats its hex digits. Eight-digit strings put alpha first.
 */
package com.calritec.hhhxinyi.bus.function.helper

import android.graphics.Color

/** Color constants. */
object ColorPalette {
    val cFF5645: Int = Color.parseColor("#FF5645")
    /**
     * Alpha 0x99 is 153 of 255, about 60% opacity, so this is translucent white. c99503200 and
     * c99000000 use the same alpha.
     */
    val c99FFFFFF: Int = Color.parseColor("#99FFFFFF")
    val cFFEC49: Int = Color.parseColor("#FFEC49")
    val cC18E00: Int = Color.parseColor("#C18E00")
    val c323232: Int = Color.parseColor("#323232")
    val cFF3300: Int = Color.parseColor("#FF3300")
    val cFF6523: Int = Color.parseColor("#FF6523")
    val c8E8E8E: Int = Color.parseColor("#8E8E8E")
    val cFFE100: Int = Color.parseColor("#FFE100")
    val cFBF35F: Int = Color.parseColor("#FBF35F")
    val c3FA3F1: Int = Color.parseColor("#3FA3F1")
    val c503200: Int = Color.parseColor("#503200")
    val c99503200: Int = Color.parseColor("#99503200")
    val cFC3B40: Int = Color.parseColor("#FC3B40")
    val cC57100: Int = Color.parseColor("#C57100")
    val c00001E: Int = Color.parseColor("#00001E")
    val cD9715F: Int = Color.parseColor("#d9715f")
    val c9a000000: Int = Color.parseColor("#9a000000")
    /**
     * Alpha 0, so fully transparent.
     */
    val c00000000: Int = Color.parseColor("#00000000")
    val c99000000: Int = Color.parseColor("#99000000")
    val cFFEC20: Int = Color.parseColor("#FFEC20")
    val c030303: Int = Color.parseColor("#030303")

    // ---- neon palette ----
    val NEON_CYAN: Int = Color.parseColor("#00F6FF")

    val NEON_YELLOW: Int = Color.parseColor("#FFEB00")

    val NEON_MAGENTA: Int = Color.parseColor("#FD00FF")

    val cF8800C: Int = Color.parseColor("#F8800C")
}
