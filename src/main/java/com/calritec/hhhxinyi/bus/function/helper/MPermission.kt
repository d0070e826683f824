/*
 * Requests runtime permissions through RxPermissions, either phone state, fine location and
 * external storage together, or calendar read and write as a pair. checkPermissions returns true
 * at once if all three of the first group are held. Otherwise it uses a config switch and a day
 * stamp in LocalSpData to decide whether to prompt now, and finalApply picks which permissions to
 * request from the VmMj config. On refusal a toast is shown and the app-details settings screen
 * opens one second later through a lazily created shared Handler. Most results pass the
 * READ_PHONE_STATE grant to the ResultCallback. Paths that open settings end without calling it.
 */
package com.calritec.hhhxinyi.bus.function.helper

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import com.android.base.callback.ResultCallback
import com.android.base.permission.RxPermissions
import com.android.base.util.DateUtil
import com.android.base.util.LogUtil
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.bus.net.remote.model.VmMj
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.data.remote.config.manager.ConfigManager

/**
 * 申请权限
 */
object MPermission {
    /**
     * 权限等对象内置
     */
    private var vmMj: VmMj? = null

    /**
     * Created on first use by getHandler and reused for every delayed settings jump.
     */
    private var handler: Handler? = null

    /**
     * A grant reports true. On denial, asked holds the stored first-request flag as read before
     * this request. When it is true the denial is reported as false with no further prompt.
     * Otherwise, if the rationale check for the calendar pair returns false, a toast is shown and
     * settings open with request code 3001, without calling back. If the check returns true, false
     * is reported.
     */
    private fun onCalendarResult(
        call: ResultCallback<Boolean>,
        asked: Boolean,
        rxPermissions: RxPermissions,
        activity: Activity,
        granted: Boolean,
    ) {
        if (granted) {
            call.back(true)
        } else {
            if (asked) {
                call.back(false)
            } else {
                if (!rxPermissions.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR,
                    )
                ) {
                    showMessageThenSettings(
                        activity,
                        "请在应用设置界面，手动打开日历权限",
                        3001,
                    )
                } else {
                    call.back(false)
                }
            }
        }
    }

    /**
     * Forwards the caller's request code so the settings result comes back under it.
     */
    private fun openSettingsForResult(activity: Activity?, requestCode: Int) {
        openAppSettings(activity, requestCode)
    }

    /**
     * Fixed request code 3000 for settings jumps from the phone, location and storage flow.
     */
    private fun openSettings(activity: Activity?) {
        openAppSettings(activity, 3000)
    }

    // 检查权限弹框
    private fun checkPermissionDialog(
        activity: Activity,
        call: ResultCallback<Boolean>,
        permNew: VmMj.PermNew,
        rxPermissions: RxPermissions,
    ) {

        // 检查需要打开的权限
        val builder = StringBuilder()
        // Lists each permission that permNew flags and that is still missing. For example, missing
        // phone and location gives the prefix, then "电话" and "位置", then "权限".
        builder.append("点击权限并打开")
        if (permNew.phone &&
            !rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)
        ) {
            builder.append(" \"电话\" ")
        }
        if (permNew.storage &&
            !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            builder.append(" \"存储\" ")
        }
        if (permNew.location &&
            !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            builder.append(" \"位置\" ")
        }

        builder.append("权限")

        // All three branches do the same thing, so any flagged missing permission leads to the
        // toast and settings with code 3000, and call is not invoked.
        if (permNew.phone &&
            !rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)
        ) {
            showToastThenSettings(activity, builder.toString())
        } else if (permNew.location &&
            !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            showToastThenSettings(activity, builder.toString())
        } else if (permNew.storage &&
            !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            showToastThenSettings(activity, builder.toString())
        } else {
            // No flagged permission is missing: report the phone-state grant and store today's day
            // stamp, which checkPermissions compares to limit prompts.
            call.back(
                rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE),
            )
            LocalSpData.checkPermission = DateUtil.getInstance().getDayStamp()
        }
    }

    /**
     * @param call 结果回调,true 表示用户已同意该权限并进行对应处理,false 表示该权限未获得
     */
    @SuppressLint("CheckResult")
    private fun finalApply(
        activity: Activity,
        call: ResultCallback<Boolean>,
        rxPermissions: RxPermissions,
        mj: VmMj?,
    ) {
        // Null mj gives all-false permNew, so a later checkPermissionDialog finds nothing missing
        // and just reports the phone-state grant.
        LogUtil.debug("申请权限==$mj")
        val permNew = mj?.permNew
            ?: VmMj.PermNew(
                false,
                false,
                false,
            )
        // With applyPermissionOpen set, the applyPermission flags choose what to request.
        // Otherwise all three permissions are requested, and onApplyResult handles the result the
        // same way function does.
        if (mj?.applyPermissionOpen == true) {
            val applyPermission =
                mj?.applyPermission ?: VmMj.ApplyPermission()
            // 权限申请结果回调,确保所有的权限申请都返回结果后再次查询权限，如果有权限为false弹框提示设置
            val function: (Boolean) -> Unit = { result: Boolean ->
                LogUtil.debug("申请权限结果排列组合==$result")
                if (result) {
                    call.back(
                        rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE),
                    )
                } else {
                    checkPermissionDialog(
                        activity,
                        call,
                        permNew,
                        rxPermissions,
                    )
                }
            }
            // Branches go from most to fewest permissions and cover every non-empty mix of phone,
            // location and storage. For example, phone and storage without location misses the
            // first two tests and requests READ_PHONE_STATE with WRITE_EXTERNAL_STORAGE. If all
            // flags are false, false is reported with no request.
            if (applyPermission.phone &&
                applyPermission.location &&
                applyPermission.storage
            ) {
                rxPermissions
                    .request(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ).subscribe { granted: Boolean ->
                        invokeAllCallback(
                            function,
                            granted,
                        )
                    }
            } else if (applyPermission.phone && applyPermission.location) {
                rxPermissions
                    .request(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                    ).subscribe { granted: Boolean ->
                        invokePhoneLocationCallback(
                            function,
                            granted,
                        )
                    }
            } else if (applyPermission.phone && applyPermission.storage) {
                rxPermissions
                    .request(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ).subscribe { granted: Boolean ->
                        invokePhoneStorageCallback(
                            function,
                            granted,
                        )
                    }
            } else if (applyPermission.location && applyPermission.storage) {
                rxPermissions
                    .request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ).subscribe { granted: Boolean ->
                        invokeLocationStorageCallback(
                            function,
                            granted,
                        )
                    }
            } else if (applyPermission.phone) {
                rxPermissions
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe { granted: Boolean -> invokePhoneCallback(function, granted) }
            } else if (applyPermission.location) {
                rxPermissions
                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { granted: Boolean -> invokeLocationCallback(function, granted) }
            } else if (applyPermission.storage) {
                rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted: Boolean -> invokeStorageCallback(function, granted) }
            } else {
                call.back(false)
            }
        } else {
            rxPermissions
                .request(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ).subscribe { result: Boolean ->
                    onApplyResult(
                        call,
                        rxPermissions,
                        activity,
                        permNew,
                        result,
                    )
                }
        }
    }

    /**
     * A true result reports the phone-state grant. A false result goes to checkPermissionDialog,
     * which may open settings instead of calling back.
     */
    private fun onApplyResult(
        call: ResultCallback<Boolean>,
        rxPermissions: RxPermissions,
        activity: Activity,
        permNew: VmMj.PermNew,
        result: Boolean,
    ) {
        if (result) {
            call.back(
                rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE),
            )
        } else {
            checkPermissionDialog(
                activity,
                call,
                permNew,
                rxPermissions,
            )
        }
    }

    /**
     * This and each invoke*Callback helper below pass the result to the lambda unchanged. They
     * differ only in which request branch calls them.
     */
    private fun invokeAllCallback(callback: (Boolean) -> Unit, result: Boolean) {
        callback(result)
    }

    private fun invokePhoneLocationCallback(callback: (Boolean) -> Unit, result: Boolean) {
        callback(result)
    }

    private fun invokePhoneStorageCallback(callback: (Boolean) -> Unit, result: Boolean) {
        callback(result)
    }

    private fun invokeLocationStorageCallback(callback: (Boolean) -> Unit, result: Boolean) {
        callback(result)
    }

    private fun invokePhoneCallback(callback: (Boolean) -> Unit, result: Boolean) {
        callback(result)
    }

    private fun invokeLocationCallback(callback: (Boolean) -> Unit, result: Boolean) {
        callback(result)
    }

    private fun invokeStorageCallback(callback: (Boolean) -> Unit, result: Boolean) {
        callback(result)
    }

    /**
     * Persists the flag that isEnabled reads back.
     */
    fun setDelayApplyPermission(enabled: Boolean) {
        LocalSpData.delayApplyPermission = enabled
    }

    /**
     * Stored for getVmMj. checkPermissions uses its own mj argument, not this field.
     */
    fun setVmMj(config: VmMj?) {
        vmMj = config
    }

    fun getVmMj(): VmMj? = vmMj

    /**
     * Opens this package's app-details settings page by a package URI. The result returns to the
     * activity's onActivityResult under requestCode. A null activity does nothing.
     */
    fun openAppSettings(activity: Activity?, requestCode: Int) {
        if (activity == null) {
            return
        }
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivityForResult(intent, requestCode)
    }

    @SuppressLint("CheckResult")
    fun requestCalendarPermission(
        activity: Activity?,
        call: ResultCallback<Boolean>,
    ) {
        // A null or destroyed activity returns without calling back.
        if (activity == null || activity.isDestroyed) {
            return
        }

        val rxPermissions = RxPermissions(activity)

        val hasPermission =
            rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR) &&
                rxPermissions.isGranted(Manifest.permission.READ_CALENDAR)
        // Both calendar permissions are held, so report true without prompting or touching the
        // stored flag.
        if (hasPermission) {
            call.back(true)
            return
        }

        // Read before clearing, so only the first request sees the stored value and every later
        // one sees false.
        val asked = LocalSpData.firstapplycanlendar
        LocalSpData.firstapplycanlendar = false
        rxPermissions
            .request(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR,
            ).subscribe { permission: Boolean ->
                onCalendarResult(
                    call,
                    asked,
                    rxPermissions,
                    activity,
                    permission,
                )
            }
    }

    /**
     * Shows msg, then after 1000 ms opens settings with request code 3000 for the captured
     * activity.
     */
    fun showToastThenSettings(
        activity: Activity?,
        msg: String?,
    ) {
        ToastUtils.showMessage(msg)
        getHandler()
            .postDelayed(
                { openSettings(activity) },
                1000,
            ) // 1秒后执行跳转
    }

    /**
     * Same as showToastThenSettings, but the settings page returns under the caller's requestCode.
     */
    fun showMessageThenSettings(
        activity: Activity?,
        msg: String?,
        requestCode: Int,
    ) {
        ToastUtils.showMessage(msg)
        getHandler()
            .postDelayed(
                {
                    openSettingsForResult(
                        activity,
                        requestCode,
                    )
                },
                1000,
            ) // 1秒后执行跳转
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the first call must be made
     * on a thread that has one, such as the main thread.
     */
    fun getHandler(): Handler {
        if (handler == null) {
            handler = Handler()
        }
        return handler!!
    }

    /**
     * Returns the persisted flag written by setDelayApplyPermission.
     */
    val isEnabled: Boolean
        // 01 判断权限是否延迟弹框
        get() = //  true 表示开启
            // 判断是否开启
            LocalSpData.delayApplyPermission

    @SuppressLint("CheckResult")
    fun checkPermissions(
        activity: Activity?,
        mj: VmMj?,
        call: ResultCallback<Boolean>,
    ) {
        val permNew = mj?.permNew ?: VmMj.PermNew()
        // A null or destroyed activity returns without calling back.
        if (activity == null || activity.isDestroyed) {
            return
        }
        // 有false的情况,需要弹框,其他地方有动作的false  需要弹框
        val needDialog =
            if ((permNew.location && permNew.phone && permNew.storage)) 0 else 1
        // Compared below with the stamp that checkPermissionDialog saves after a successful check.
        val timestampSecDay = DateUtil.getInstance().getDayStamp()
        val rxPermissions = RxPermissions(activity)
        val hasPermission =
            rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) &&
                rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                rxPermissions.isGranted(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
        // All three permissions are held, so report true and skip prompting and the stamp check.
        if (hasPermission) {
            // 拥有所有权限
            call.back(true)
        } else {
            // 没有权限
            val checkPermissionSwitch =
                ConfigManager.getInstance().getConfig().getCheckPermissionSwitch()
            // 次数大于0并且需要弹框才进行延迟申请功能
            if (needDialog != 0 && checkPermissionSwitch > 0) {
                // When both needDialog is 1 (some permNew flag false) and the config switch is
                // above 0, prompts are limited by the stamp. If the current stamp exceeds the
                // stored one, finalApply runs. If they are equal, only the phone-state grant is
                // reported. In every other case finalApply runs on each call.
                val checkPermission = LocalSpData.checkPermission
                // 相差的关系
                val diff = timestampSecDay - checkPermission
                if (diff > 0) {
                    // 5 时间超过弹框,并执行申请
                    finalApply(activity, call, rxPermissions, mj)
                } else {
                    // 06 小于次数,不弹框
                    call.back(
                        rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE),
                    )
                }
            } else {
                // 直接申请
                finalApply(activity, call, rxPermissions, mj)
            }
        }
    }
}
