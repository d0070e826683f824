/*
 * Sets up the first-open consent popup and the two states it switches between. It opens in the
 * agreement state. FirstOpenNoAgreeAction switches it to a refusal state that shows refusalText
 * with exit and read-again buttons, and FirstOpenAgreeAction switches it back using the same span.
 * Agree dismisses the popup and runs onClickCall, while exit finishes the activity.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.View
import com.android.base.func.Callback
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.debounceClick
import com.calritec.hhhxinyi.databinding.FragmentFirstOpenBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

class FirstOpenHintBinder(
    private val noticeText: String,
    private val activity: Activity,
    private val agreementText: String,
    private val listener: NDialog.ActionCallbacks,
    private val onClickCall: Callback,
    private val refusalText: String
) : (Popup, View, CompositeDisposable) -> Unit {
    override fun invoke(
        popup: Popup,
        view: View,
        disposable: CompositeDisposable
    ) {


        val binding = FragmentFirstOpenBinding.bind(view)
        val tvContent = binding.tvContent
        val tvOk = binding.tvOk
        val tvOutApp = binding.tvOutApp


        val tvAgain = binding.tvAgain
        val tvNoAgree = binding.tvNoAgree
        val scrollView = binding.scrollView
        val tvContentHint = binding.tvContentHint
        tvContentHint.text = noticeText

        // Sets the starting agreement state: agree and disagree are shown, exit and read-again are
        // hidden. The refusal action flips these four and also hides scrollView.
        tvOk.visibility = View.VISIBLE
        tvNoAgree.visibility = View.VISIBLE

        tvOutApp.visibility = View.GONE
        tvAgain.visibility = View.GONE

        tvContent.isClickable = true
        // Lets clickable spans in the agreement text receive taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        // Built once and passed to FirstOpenAgreeAction, so returning from the refusal state
        // reuses this span instead of building a new one.
        val ssb = NDialog.buildAgreementSpan(
            popup,
            activity,
            agreementText,
            listener
        )
        tvContent.text = ssb


        tvOk.debounceClick(FirstOpenOkAction(popup, onClickCall))

        tvNoAgree.debounceClick(FirstOpenNoAgreeAction(tvOk, tvOutApp, tvAgain, tvContent, refusalText, tvNoAgree, scrollView))

        tvOutApp.debounceClick(FirstOpenExitAction(activity))

        tvAgain.debounceClick(FirstOpenAgreeAction(tvOk, tvOutApp, tvAgain, tvContent, ssb, tvNoAgree, scrollView))

    }
}
