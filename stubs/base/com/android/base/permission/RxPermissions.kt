// Stand-in for the base library's com.android.base.permission.RxPermissions.
package com.android.base.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permissions as Rx. Requests go through the activity's ActivityResultRegistry, so
 * [activity] must be a ComponentActivity (every FragmentActivity is); the answer arrives through
 * its onRequestPermissionsResult.
 */
class RxPermissions(private val activity: Activity) {

    fun isGranted(permission: String): Boolean =
        activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Emits once: true when every permission is granted. Already granted permissions answer at
     * once; otherwise the system dialog is shown. Subscribe on the main thread.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { isGranted(it) }) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val registry = (activity as ComponentActivity).activityResultRegistry
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = registry.register(
            "RxPermissions#" + KEYS.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            emitter.onNext(permissions.all { result[it] == true })
            emitter.onComplete()
        }
        emitter.setCancellable { launcher.unregister() }
        launcher.launch(arrayOf(*permissions))
    }

    /**
     * False when some permission is denied and the system would no longer explain it (the user
     * chose "don't ask again"), true otherwise.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (!isGranted(permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                return false
            }
        }
        return true
    }

    private companion object {
        val KEYS = AtomicInteger()
    }
}
