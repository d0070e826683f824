/*
 * Fills in the user-hint popup view. It binds the layout, shows an HTML notice that includes the
 * app name, and sets up the agreement text and two buttons. Disagree and agree taps go to
 * BUserHintDisagreeAction and BUserHintAgreeAction. Each calls Popup.safeDismiss and then runs
 * noAgree or onClickCall.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import com.android.base.application.strategy
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.debounceClick
import com.calritec.hhhxinyi.databinding.PopUserhintBBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

class BUserHintBinder(
    private val activity: Activity,
    private val listener: NDialog.ActionCallbacks,
    private val noAgree: () -> Unit,
    private val onClickCall: () -> Unit
) : (Popup, View, CompositeDisposable) -> Unit {
    override fun invoke(
        popup: Popup,
        view: View,
        compositeDisposable: CompositeDisposable
    ) {


        val binding = PopUserhintBBinding.bind(view)
        // Read once and put into the notice so the text names the running app.
        val appName = strategy().appChiName()


        val noticeHtml = "亲爱的用户,欢迎你信任并使用《${appName}》，您在使用我们产品时，我们会在您的同意之后会获取基本设备信息（<b>DeviceId、IMEI、IMSI、AndroidId、SSID</b>）和读取<b>MAC地址</b>，在您同意之后还需要<b>读取已安装应用列表</b>。这些设备信息将用于<b>进入应用前</b>的<b>防作弊识别与标识唯一设备</b>，更方面我们提供<b>精细化服务</b>，此外我们还会请求<b>用户地理位置信息用于广告个性化推荐与用户统计</b>，如您不希望开启相关功能,可停止使用对应服务,我们将不会开启与用户使用的服务无关的功能。" +
                " 当我们要将基于特定目的收集而来的信息用于其他目的时,会事先征求您的同意，<b>我们将采取必要措施保护您的个人信息的安全</b>。"
        // Html.fromHtml turns the <b> tags into bold spans; assigning the raw string would show
        // the tags as literal text.
        binding.tvContent.text = Html.fromHtml(noticeHtml)

        binding.tvAgreement.isClickable = true
        // Needed so that clickable spans in the text from buildAgreementSpan react to taps;
        // without it they are drawn but do nothing.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreement.text = NDialog.buildAgreementSpan(
            popup,
            activity,
            "您可阅读《用户协议》和《隐私政策》了解详细信息，如您同意，请点击“同意”允许我们获取相关信息",
            listener
        )


        //暂不同意，并退出按钮
        binding.tvNoAgree.debounceClick(BUserHintDisagreeAction(popup, noAgree))

        //同意以上规则，以下是按钮
        binding.tvAgree.debounceClick(BUserHintAgreeAction(popup, onClickCall))

    }
}
