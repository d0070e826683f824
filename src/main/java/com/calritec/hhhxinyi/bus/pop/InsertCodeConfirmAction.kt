/*
 * Handles confirm on the invite-code overlay. It checks the typed code and, if the code passes,
 * sends it to NDialog.subscribeMasterInfo along with the popup, the optional callback and the
 * disposable. Otherwise it shows a toast and leaves the popup open.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import com.android.base.func.Callback
import com.android.base.utils.ToastUtils
import com.calritec.hhhxinyi.databinding.OverlayInsertCodeBinding
import com.calritec.hhhxinyi.sys.utils.InputValidator
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.view.textview.UiTextView
import io.reactivex.disposables.CompositeDisposable

class InsertCodeConfirmAction(
    private val binding: OverlayInsertCodeBinding,
    private val activity: Activity,
    private val popup: Popup,
    private val call: Callback?,
    private val disposable: CompositeDisposable
) : (UiTextView) -> Unit {
    override fun invoke(view: UiTextView) {

        // The text is checked exactly as typed, with no trimming, and is read a second time for
        // the request.
        if (InputValidator.isValidCode(binding.inviteCodeInput.text.toString())) {
            //这里要获取验证码去请求

            NDialog.subscribeMasterInfo(activity, binding.inviteCodeInput.text.toString(), popup, call, disposable)

        } else {
            ToastUtils.show("请输入有效的验证码~")
        }
    }
}
