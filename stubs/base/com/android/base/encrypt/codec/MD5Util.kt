// Stand-in for the base library's com.android.base.encrypt.codec.MD5Util.
package com.android.base.encrypt.codec

import java.security.MessageDigest

object MD5Util {
    /** MD5 digest of the UTF-8 bytes of [text]. */
    fun md5(text: String): ByteArray =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
}
