// Stand-in for the unavailable Coohua ad SDK's obfuscated result callback com.coohua.adsdkgroup.j.e.a.
package com.coohua.adsdkgroup.j.e

/** The SDK's request callback: exactly one of the two is called per request. */
interface a<T> {
    fun onSuccess(t: T?)

    fun onFailed(info: String)
}
