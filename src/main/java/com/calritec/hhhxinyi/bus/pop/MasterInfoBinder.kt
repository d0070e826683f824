/*
 * Fills the inviter-confirmation overlay from a VmMasterInfo: the nickname goes into the name
 * field, the avatar loads through Glide and the level field is hidden. The outer popup, code,
 * callback and bag given at construction are read only when the ok button is pressed. They are
 * then handed to subscribeBindMaster on this overlay.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import android.view.View
import com.android.base.func.Callback
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.onDebouncedClick
import com.calritec.hhhxinyi.bus.net.remote.model.VmMasterInfo
import com.calritec.hhhxinyi.databinding.OverlayMyMasterBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

internal class MasterInfoBinder(
  private val vmMasterInfo: VmMasterInfo,
  private val activity: Activity,
  private val popup: Popup?,
  private val code: String?,
  private val call: Callback?
) : (Popup, View, CompositeDisposable) -> Unit {

  override fun invoke(overlay: Popup, inflatedView: View, bag: CompositeDisposable) {
    val binder = OverlayMyMasterBinding.bind(inflatedView)
    val tvMasterName = binder.myMasterName
    val tvTitle = binder.textView
    val tvMasterLevel = binder.myMasterLevel
    val viewAvatar = binder.masterHead
    val tvCancel = binder.cancel
    val tvOk = binder.btn
    val ivClose = binder.dtOne

    tvTitle.setText("绑定邀请人")

    // The ok button submits the stored code through the outer popup and this overlay. Closing
    // dismisses without submitting, just as the cancel button does.
    ivClose.onDebouncedClick(action = {
      Popup.dismiss(overlay)
    })
    tvOk.onDebouncedClick(action = {
      NDialog.run { overlay.subscribeBindMaster(popup, code, call, bag) }
    })
    tvCancel.onDebouncedClick(action = {
      Popup.dismiss(overlay)
    })
    tvMasterName.setText(vmMasterInfo.nickname)
    // The level view is hidden on every invoke, so VmMasterInfo is read only for its nickname and
    // avatar.
    tvMasterLevel.setVisibility(View.GONE)
    // Glide ties the request to the given activity and shows the placeholder mipmap while the
    // avatar is loading.
    Glide.with(activity).load(vmMasterInfo.avatar).placeholder(ContextCompat.getDrawable(activity, R.mipmap.ic_avatar_placeholder)).into(viewAvatar)
  }
}
