/*
 * Builds and shows the app's popups. Each public function creates a Popup from a layout,
 * optionally attaches a PopConfig with title, cancelable flag or padding, sets a numeric type, and
 * installs a binder object that handles that layout before showing it on the given Activity.
 * Functions that return the Popup let callers dismiss it or pass it on later. The invite flow is
 * split across showInsertInviteCode, subscribeMasterInfo, showMasterInfo and subscribeBindMaster,
 * which hand the earlier popup and the caller's callback forward as relatedPopup. The agreement
 * and first-open hints replace the default back-press handling.
 */
package com.calritec.hhhxinyi.bus.pop

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import com.android.base.application.strategy
import com.android.base.func.Callback
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig
import com.calritec.hhhxinyi.bus.net.remote.model.VmMasterInfo
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.api.service.FriendService
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.dialogfragment.model.PopConfig
import io.reactivex.disposables.CompositeDisposable

/**
 * Lint's CheckResult warning is suppressed because the subscribe calls below drop their return
 * value; the CompositeDisposable is handed to each observer instead.
 */
@SuppressLint("CheckResult")
object NDialog {

    /**
     * Shows the reward popup; reward and call go to BaishiBinder, which owns what happens on its
     * buttons.
     */
    fun baishi(activity: Activity, reward: Int, call: Callback) {
        val popup = Popup.newInstance(R.layout.overlay_baishi)
        val se = PopConfig.Builder()
        se.title("拜师奖励")
        popup.setConfig(se.build())
        popup.setType(4)
        popup.setListener(BaishiBinder(reward, call))
        popup.show(activity)

        // Runs right after show is called, not when the popup closes, so the stored invite amount
        // is cleared even if the user never interacts with the popup.
        LocalSpData.resetInviteAmount()
    }

    fun closeAccount(activity: Activity, callback: Callback?) {
        val popup = Popup.newInstance(R.layout.overlay_close_amount)
        val se = PopConfig.Builder()
        se.title("是否注销账号?")
        popup.setConfig(se.build())
        popup.setType(2)
        popup.setListener(CloseAccountBinder(callback))
        popup.show(activity)
    }

    fun invitDes(activity: Activity) {
        val popup = Popup.newInstance(R.layout.layout_invite_des)
        popup.setType(4)
        val se = PopConfig.Builder()
        se.title("邀请规则")
        popup.setConfig(se.build())

        popup.setListener(InviteDesBinder)
        popup.show(activity)

    }

    /**
     * The popup is returned so the caller can dismiss it later.
     */
    fun loadAgreePop(mActivity: Activity, btnCall: (Boolean) -> Unit): Popup {
        val popup = Popup.newInstance(R.layout.pop_login_hint)
        popup.setType(2)
        popup.setListener(LoginHintBinder(btnCall, mActivity))
        // Back press counts as an answer: it dismisses the popup and reports true to btnCall.
        popup.setOnBackPressed { dismissAndInvoke(btnCall, it) }
        popup.show(mActivity)
        return popup
    }

    private fun dismissAndInvoke(
        btnCall: (Boolean) -> Unit,
        popup: Popup
    ) {
        // Dismisses first, so btnCall runs after the popup is already closed.
        Popup.dismiss(popup)
        btnCall(true)
    }

    fun logout(activity: Activity) {
        val popup = Popup.newInstance(R.layout.overlay_logout)
        val se = PopConfig.Builder()
        se.title("")
        popup.setConfig(se.build())

        popup.setType(2)
        popup.setListener(LogoutOverlayBinder)
        popup.show(activity)
    }

    /**
     * No PopConfig or setType call, so this popup uses whatever defaults Popup applies.
     */
    fun showBUserHint(mActivity: Activity, listener: ActionCallbacks, noAgree: () -> Unit, onClickCall: () -> Unit) {
        val popup = Popup.newInstance(R.layout.pop_userhint_b)
        popup.setListener(BUserHintBinder(mActivity, listener, noAgree, onClickCall))
        popup.show(mActivity)
    }

    fun showExplainPop(activity: Activity) {
        val popup = Popup.newInstance(R.layout.overaly_income_explain)
        val se = PopConfig.Builder()
        se.title("累计总收益说明")
        popup.setConfig(se.build())
        popup.setType(2)
        popup.setListener(ExplainPopBinder)
        popup.show(activity)
    }

    /**
     * The body text embeds the app's Chinese name from strategy(); trimIndent strips the common
     * leading indentation and drops the blank first and last lines of the raw string.
     */
    fun showFirstOpenHint(activity: Activity, listener: ActionCallbacks, onClickCall: Callback) {
        val appName = strategy().appChiName()
        val text = """
             亲爱的用户,欢迎你信任并使用《$appName》，我们依据相关法律制定了《用户协议》和《隐私政策》帮助你了解我们手机、使用、储存和共享个人信息的情况,请你在点击之前仔细阅读并充分理解相关条款,其中重点条款已为你标注,方便你了解自己的相关权利，我们将通过《隐私政策》向你说明:

            1、你在使用我们产品或服务时,将会提供与具体功能相关的个人信息(可能涉及地理位置、读取通讯录、运动记录等),如您不希望开启相关功能,可停止使用对应服务,我们将不会开启与用户使用的服务无关的功能。当我们要将信息用于本策略未载明的其它用途时,会事先征求您的同意。

            2、我们可能会申请位置权限，用于向你推荐可能感兴趣的信息，仅通过ip地址确定城市\区县等信息，不会手机精确位置信息。

            3、当我们要将基于特定目的收集而来的信息用于其他目的时,会事先征求您的同意。您在注册软件账户或使用服务的过程中,向我们提供的相关个人信息,例如真实姓名、手机号码、电子邮件、 IP 地址、IMEI、国际移动用户识别码（IMSI）、WIFI扫描结果和相关信息（包含SSID）、MAC地址(下称"个人信息")、软件安装列表、硬件序列号(Serial Number)、Android id、位置、存储权限等，我们将采取必要措施保护您的个人信息的安全。

            4、我们会每天只收集一次手机的应用安装列表，获取本公司其他产品的包名，目的是方便验证您是否完成您在本应用的每日福利任务，便于您更快捷完成自己的任务，使您有更好的体验。

            5、我们会收集手机的MAC地址，MAC地址是网络通信的唯一标识，为了保护您的相关权益，保障软件与服务的安全运行、运营的质量及效率，方便我们更好地为您服务。

            6、我们会收集手机的WIFI扫描结果和相关信息（包含SSID），为了确保您的设备网络连接正常，方便我们更好地为您服务。

            7、我们会收集手机的存储权限，用于存储日志文件，缓存音视频，存储本地应用数据，为了游戏软件的正常运行，提升用户的使用体验。

            8、在获得您的允许后，我们可能在静默状态下或后台运行时获取您的手机MAC地址，WIFI扫描结果和相关信息（包含SSID），国际移动用户识别码（IMSI），软件安装列表、硬件序列号(Serial Number)，Android id以及位置信息，用以给您推荐合适的内容；我们集成的部分广告SDK也会在获得您的同意后，在静默状态下或后台运行时获取您的手机MAC地址及位置信息，用以向您推荐合适的广告内容。

            9、上述权限以及存储空间、GPS等敏感权限均不会默认或强制开启收集信息。
                         """.trimIndent()
        val popup = Popup.newInstance(R.layout.fragment_first_open)
        popup.setType(1)
        val se = PopConfig.Builder()
        // The hint can be cancelled only when ChannelConfig is not in strict mode.
        se.cancelable(!ChannelConfig.isStrictMode())
        se.title("温馨提示")
        se.padding(30, 60, 30, 21)
        popup.setConfig(se.build())
        // Back press closes the popup and finishes the activity, so leaving the hint this way also
        // leaves the screen.
        popup.setOnBackPressed { dismissAndFinish(activity, it) }
        // FirstOpenHintBinder receives the body text, the activity, a prompt sentence, the
        // listener, onClickCall and a notice sentence, in that order.
        popup.setListener(FirstOpenHintBinder(text, activity, "您可阅读《用户协议》和《隐私政策》了解详细信息，如您同意，请点击“同意”允许我们调用相关权限", listener, onClickCall, "我们非常重视对您个人信息的保护，承诺严格按照隐私权政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务"))
        popup.show(activity)
    }

    // Closes the hint together with the hosting activity.
    private fun dismissAndFinish(activity: Activity, popup: Popup) {
        Popup.dismiss(popup)
        activity.finish()
    }

    /**
     * Returned so the caller can keep a handle on the invite-code popup and pass it along as
     * relatedPopup in the later steps.
     */
    fun showInsertInviteCode(activity: Activity, callback: Callback?): Popup {
        val popup = Popup.newInstance(R.layout.overlay_insert_code)
        val se = PopConfig.Builder()
        se.title("你的邀请人")
        popup.setConfig(se.build())
        popup.setType(4)
        popup.setListener(InsertInviteCodeBinder(activity, callback))
        popup.show(activity)
        return popup
    }

    fun showNetError(activity: Activity, callback: Callback?) {
        val popup = Popup.newInstance(R.layout.pop_net_error)
        val se = PopConfig.Builder()
        se.title("网络错误")
        // Not cancelable, so the popup stays open until NetErrorBinder's own handling closes it.
        se.cancelable(false)
        popup.setConfig(se.build())
        popup.setType(2)
        popup.setListener(NetErrorBinder(activity, callback))
        popup.show(activity)
    }

    fun showReLogin(mActivity: Activity, call: Callback) {
        val popup = Popup.newInstance(R.layout.layout_relogin)
        val se = PopConfig.Builder()
        se.title("温馨提示")
        // Also not cancelable.
        se.cancelable(false)
        popup.setConfig(se.build())
        popup.setType(2)
        popup.setListener(ReLoginBinder(call))
        popup.show(mActivity)
    }

    /**
     * The forced-upgrade popup has no title and is built with cancelable(false).
     */
    fun updateMust(activity: Activity, ok: Callback, no: Callback) {
        val popup = Popup.newInstance(R.layout.upgrade_must)
        val se = PopConfig.Builder()
        se.cancelable(false)
        popup.setConfig(se.build())
        popup.setType(3)
        popup.setListener(UpdateMustBinder(ok, no))
        popup.show(activity)
    }

    fun updateNormal(activity: Activity, message: String?, ok: Callback, no: Callback) {
        val popup = Popup.newInstance(R.layout.upgrade)
        val se = PopConfig.Builder()
        se.cancelable(false)
        popup.setConfig(se.build())
        popup.setType(3)
        // UpdateNormalHandler takes no before ok, the reverse of the parameter order here and of
        // UpdateMustBinder.
        popup.setListener(UpdateNormalHandler(message, no, ok))
        popup.show(activity)
    }

    /**
     * Extension on Popup: the receiver goes to InviteBindObserver as the current popup, alongside
     * relatedPopup, callback and the disposable that holds the subscription.
     */
    fun Popup.subscribeBindMaster(relatedPopup: Popup?, code: String?, callback: Callback?, disposable: CompositeDisposable) {
        FriendService.getInstance().bindMaster(code).subscribe(
            InviteBindObserver(disposable, this, relatedPopup, callback))
    }

    // Makes both agreement titles inside the text clickable.
    @SuppressLint("CheckResult")
    fun buildAgreementSpan(popup: Popup?, activity: Activity, text: String, callbacks: ActionCallbacks): SpannableString {
        // The text must contain both titles, because indexOf returns -1 for a missing one and
        // setSpan rejects a negative start. Only the first occurrence of each title is linked.
        val userAgreementIndex = text.indexOf("《用户协议》")
        val spannable = SpannableString(text)
        // The end offset adds 6, which is the length of the bracketed title: 《, four characters,
        // 》. So a title found at index 10 spans 10 until 16.
        spannable.setSpan(
            UserAgreementSpan(callbacks),
            userAgreementIndex,
            userAgreementIndex + 6,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Same lookup and 6-character span length for the privacy-policy title. Both spans call
        // into the same callbacks object.
        val privacyPolicyIndex = text.indexOf("《隐私政策》")
        spannable.setSpan(
            PrivacyPolicySpan(callbacks),
            privacyPolicyIndex,
            privacyPolicyIndex + 6,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    fun subscribeMasterInfo(activity: Activity, code: String?, relatedPopup: Popup?, callback: Callback?, disposable: CompositeDisposable) {
        // The fetch result goes to MasterInfoObserver, which gets the activity, code, relatedPopup
        // and callback so that a later step can show or bind the master.
        FriendService.getInstance().fetchMasterInfo(code).subscribe(
            MasterInfoObserver(disposable, activity, code, relatedPopup, callback))
    }

    /**
     * Opens a new popup for the fetched master info. The earlier popup is passed to
     * MasterInfoBinder rather than dismissed here, and the new popup is returned.
     */
    fun showMasterInfo(activity: Activity, info: VmMasterInfo, code: String?, popup: Popup?, callback: Callback?): Popup {
        val masterInfoPopup = Popup.newInstance(R.layout.overlay_my_master)
        val se = PopConfig.Builder()
        se.title("绑定邀请人")
        masterInfoPopup.setConfig(se.build())
        masterInfoPopup.setType(4)
        masterInfoPopup.setListener(MasterInfoBinder(info, activity, popup, code, callback))
        masterInfoPopup.show(activity)
        return masterInfoPopup
    }

    /**
     * Taps on the two titles in the agreement text: the privacy policy and the user agreement.
     */
    interface ActionCallbacks {
        fun onPrivacyPolicyClick()
        fun onUserAgreementClick()
    }
}
