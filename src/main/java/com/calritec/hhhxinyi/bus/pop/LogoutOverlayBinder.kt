/*
 * A singleton with no state that binds the logout overlay. Cancel only dismisses the overlay.
 * Confirm dismisses it, calls UserData.clearUserData, opens LoginActivity and finishes the current
 * activity.
 */
package com.calritec.hhhxinyi.bus.pop

import android.view.View
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.debounceClick
import com.calritec.hhhxinyi.bus.page.login.LoginActivity
import com.calritec.hhhxinyi.databinding.OverlayLogoutBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

object LogoutOverlayBinder : (Popup, View, CompositeDisposable) -> Unit {
    override fun invoke(
        popup: Popup,
        view: View,
        disposable: CompositeDisposable
    ) {
        val binding = OverlayLogoutBinding.bind(view)
        binding.tvCancel.debounceClick {
            popup.dismiss()
        }
        binding.tvConfirm.debounceClick {
            //处理退出登录逻辑

            popup.dismiss()
            //清除登录信息
            UserData.clearUserData()

            // Order matters here: user data is cleared before LoginActivity starts, and
            // LoginActivity starts before the host activity is finished.
            LoginActivity.start(popup.requireActivity())

            popup.requireActivity().finish()
        }
    }
}
