// Stand-in for the base library's com.android.base.encrypt.codec.HexCodec.
package com.android.base.encrypt.codec

object HexCodec {
    private val LOWER = "0123456789abcdef".toCharArray()
    private val UPPER = "0123456789ABCDEF".toCharArray()

    /** Two hex digits per byte, lower or upper case. */
    fun encodeHex(data: ByteArray, toLowerCase: Boolean): CharArray {
        val digits = if (toLowerCase) LOWER else UPPER
        val out = CharArray(data.size * 2)
        for (i in data.indices) {
            val v = data[i].toInt() and 0xFF
            out[i * 2] = digits[v ushr 4]
            out[i * 2 + 1] = digits[v and 0x0F]
        }
        return out
    }
}
