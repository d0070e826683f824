// Stand-in for the base library's com.android.base.common.CollectionUtils.
package com.android.base.common

object CollectionUtils {
    /** True when the collection holds at least one element. */
    fun isNotEmpty(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()
}
