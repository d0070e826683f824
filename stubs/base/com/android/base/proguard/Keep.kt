// Stand-in for the base library's com.android.base.proguard.Keep marker.
package com.android.base.proguard

/** Marker for classes whose members must keep their names (JSON models, JS bridge data). */
interface Keep
