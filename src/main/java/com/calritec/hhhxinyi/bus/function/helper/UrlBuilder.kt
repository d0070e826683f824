package com.calritec.hhhxinyi.bus.function.helper

import android.net.Uri

/**
 * Adds query parameters to a base URL, e.g. `UrlBuilder.create(base)?.put("userId", id)?.build()`.
 */
class UrlBuilder private constructor(base: Uri) {

    /**
     * buildUpon copies the Uri, so the base is never changed.
     */
    private val builder = base.buildUpon()

    /** Appends `key=value` (encoded); a null value is left out. */
    fun put(key: String, value: String?): UrlBuilder {
        // Repeated keys are appended, not replaced.
        if (value != null) builder.appendQueryParameter(key, value)
        return this
    }

    fun build(): String = builder.build().toString()

    companion object {
        /** Null for an empty base or one without scheme and host. */
        fun create(base: String?): UrlBuilder? {
            if (base.isNullOrBlank()) return null
            // Surrounding spaces are trimmed first. A relative "/page" has no scheme or host, so
            // it gives null.
            val uri = Uri.parse(base.trim())
            if (uri.scheme.isNullOrEmpty() || uri.host.isNullOrEmpty()) return null
            return UrlBuilder(uri)
        }
    }
}
