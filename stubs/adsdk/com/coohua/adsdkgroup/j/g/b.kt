// Stand-in for the unavailable Coohua ad SDK's obfuscated lock result com.coohua.adsdkgroup.j.g.b.
package com.coohua.adsdkgroup.j.g

/** The answer of the lock check: [a] is true when the device is locked. */
class b(private val locked: Boolean) {
    fun a(): Boolean = locked
}
