// Stand-in for the unavailable OAID library's com.github.gzuliyujiang.oaid.IGetter.
package com.github.gzuliyujiang.oaid

/** Receives the answer of [DeviceID.getOAID]: exactly one of the two is called. */
interface IGetter {
    fun onOAIDGetComplete(value: String)

    fun onOAIDGetError(e: Exception)
}
