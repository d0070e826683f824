package com.calritec.hhhxinyi.bus.pop

import com.android.base.func.Callback
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.bus.ad.AdManager
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.model.VmBindMaster
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

/**
 * Handles the bind-inviter response. A successful call with isBound false is treated like a bad
 * code: nothing is stored or dismissed, so the user can retry in the same popup.
 */
class InviteBindObserver(
    disposable: CompositeDisposable,
    private val popup: Popup,
    private val otherPopup: Popup?,
    private val callback: Callback?,
) : BaseObserver<VmBindMaster>(disposable) {

    override fun onSuccess(model: VmBindMaster) {
        if (model.isBound) {
            // The amount is stored before the popups close and callback runs, so anything the
            // callback shows already sees the new value.
            LocalSpData.inviteAmount = model.inviteAmount
            popup.dismiss()
            otherPopup?.dismiss()
            ToastUtils.show("绑定邀请人成功~")
            callback?.run()
            AdManager.report("accept_invite", 6)
        } else {
            ToastUtils.show("请输入有效的邀请码~")
        }
    }
}
