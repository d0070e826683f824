/*
 * Takes an MD5 of a fixed prefix, the time and the body joined by underscores, and returns it as
 * hex. Null time or body is concatenated as "null".
 */
package com.calritec.hhhxinyi.bus.function.helper

import com.android.base.encrypt.codec.HexCodec
import com.android.base.encrypt.codec.MD5Util

/** 请求签名：密钥、时间与内容拼接后取 MD5，再转为十六进制字符串 */
object RequestSigner {
    fun sign(
        body: String?,
        time: String?,
    ): String = String(HexCodec.encodeHex(MD5Util.md5("SIGN_SALT_PLACEHOLDER" + "_" + time + "_" + body), false))
}
