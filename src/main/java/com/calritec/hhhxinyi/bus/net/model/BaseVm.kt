/*
 * Base for network models: toString renders the object as JSON through gson(), and the companion
 * holds shared page constants.
 */
package com.calritec.hhhxinyi.bus.net.model

import com.android.base.proguard.Keep
import com.android.base.utils.gson

abstract class BaseVm : Keep {

    override fun toString(): String {
        return gson().toJson(this)
    }

    companion object {
        const val PAGE_FIRST = 0
        const val PAGE_END = -1
    }
}
