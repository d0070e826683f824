// Stand-in for the base library's String.isValid() extension.
package com.android.base.utils

/** True when the text is not null and not blank. */
fun CharSequence?.isValid(): Boolean = !this.isNullOrBlank()
