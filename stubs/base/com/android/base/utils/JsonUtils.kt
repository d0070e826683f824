// Stand-in for the base library's com.android.base.utils.JsonUtils and its gson() function.
package com.android.base.utils

import com.google.gson.Gson

private val sharedGson = Gson()

/** The shared Gson instance. */
fun gson(): Gson = sharedGson

object JsonUtils {
    fun gson(): Gson = sharedGson

    fun toJson(src: Any?): String = sharedGson.toJson(src)
}
