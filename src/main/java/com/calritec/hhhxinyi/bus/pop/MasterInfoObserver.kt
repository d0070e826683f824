/*
 * Checks the inviter lookup for an invite code. A null or blank result shows an invalid-code toast
 * and stops. Otherwise it opens the master info dialog, forwarding the code, popup and callback.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import com.android.base.func.Callback
import com.android.base.text.StringUtils
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.model.VmMasterInfo
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

class MasterInfoObserver(
    disposable: CompositeDisposable,
    private val activity: Activity,
    private val code: String?,
    private val popup: Popup?,
    private val callback: Callback?,
) : BaseObserver<VmMasterInfo?>(disposable) {

    override fun onSuccess(model: VmMasterInfo?) {
        // A master with neither field filled in means the code was not valid
        if (model == null || (StringUtils.isEmpty(model.nickname) && StringUtils.isEmpty(model.avatar))) {
            ToastUtils.show("请输入有效的邀请码~")
            return
        }
        // popup and callback are not used here and are only passed on to NDialog.
        NDialog.showMasterInfo(activity, model, code, popup, callback)
    }
}
