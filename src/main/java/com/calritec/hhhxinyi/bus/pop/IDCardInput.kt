/*
 * Shows a real-name check popup that collects a name and an ID card number, filters and validates
 * them, and then either sends them for remote verification or accepts them locally. create in the
 * companion binds the Activity, setSuccessCall optionally supplies a local-success callback, and
 * show builds the popup content, wires the text watchers through setupInputListeners and attaches
 * the submit handler. On submit, the input passes emptiness checks, IdCardValidator and an age
 * check before the code branches on push. A remote rejection disables the submit button and starts
 * a countdown that re-enables it later. The popup, the clear buttons and the timer are instance
 * state shared by these steps.
 */
package com.calritec.hhhxinyi.bus.pop

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.android.base.util.LogUtils
import com.android.base.util.RxUtil
import com.android.base.utils.TimeUtils
import com.android.base.utils.ToastUtils
import com.android.base.utils.ViewUtils
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.api.service.UserService
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.model.VmPushCardResult
import com.calritec.hhhxinyi.sys.utils.idcard.IDCardInfoExtractor
import com.calritec.hhhxinyi.sys.utils.idcard.IdCardValidator
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import com.calritec.hhhxinyi.views.dialogfragment.model.PopConfig
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class IDCardInput {
        /**
         * Assigned only at the end of show, after the popup is shown; verifyIdCard dismisses
         * through it, so remote results depend on show having completed.
         */
        private var popup: Popup? = null
        /**
         * Set only by create; show dereferences it with !!, so instances must come from create
         * rather than the bare constructor.
         */
        private var activity: Activity? = null

        fun isPopupShowing(): Boolean {
                // False before the first show and whenever Popup reports the dialog as not
                // showing.
                return popup != null && popup!!.isShowing()
        }

        /**
         * Both clear buttons are looked up in show before setupInputListeners runs; the click
         * handlers dereference them with !!, so that order is required.
         */
        @android.annotation.SuppressLint("StaticFieldLeak")
        private var clearNameButton: ImageView? = null

        @android.annotation.SuppressLint("StaticFieldLeak")
        private var clearIdButton: ImageView? = null

        /**
         * Holds at most one timer, because restartCountdown cancels the previous one before
         * starting a new one.
         */
        private var countDownTimer: CountDownTimer? = null

        /**
         * Left unset unless setSuccessCall is called; show checks isInitialized before invoking
         * it, so leaving it unset just skips the callback.
         */
        private lateinit var successCall: () -> Unit

        /** Sets what runs when the check is accepted locally (push = false). */
        fun setSuccessCall(call: () -> Unit): IDCardInput {
                successCall = call
                return this
        }

        /**
         * Compiles regex on every call and deletes every match, e.g. removeRegexMatches("[0-9]",
         * "a1b2") returns "ab".
         */
        fun removeRegexMatches(regex: String, str: String) = regex.toRegex().replace(str, "")

        /**
         * V is inferred from the call site, so the caller's declared type decides what the found
         * view is treated as.
         */
        private fun <V : View> findView(view: View, id: Int): V = view.findViewById(id)

        /**
         * Replaces any running timer, so repeated rejections never leave two timers writing to the
         * same button.
         */
        private fun restartCountdown(submitButton: TextView?) {
                if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                        countDownTimer = null
                }
                // Runs for 16000 ms with 1000 ms ticks, so the button text updates about once a
                // second for sixteen seconds before onFinish restores it.
                countDownTimer = object : CountDownTimer(16000L, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                                submitButton?.text = TimeUtils.formatSeconds(millisUntilFinished)
                        }

                        // Restores the text and the selected and enabled state cleared by a remote
                        // rejection, so the user can submit again.
                        override fun onFinish() {
                                if (submitButton != null) {
                                        submitButton.text = "提交"
                                        submitButton.isSelected = true
                                        submitButton.isEnabled = true
                                }
                        }
                }
                countDownTimer?.start()
        }

        /**
         * Sends the ID and name to UserService.matchBankCard, holds the emission for one extra
         * second with delay, and applies RxUtil.schedulerHelper before observing; the observer is
         * built on the popup's disposable, which ties the request to that container.
         */
        private fun verifyIdCard(submitButton: TextView, disposable: CompositeDisposable, idCard: String, name: String) {
                ToastUtils.showWaiting("实名认证中请稍等~")
                UserService.getInstance()
                        .matchBankCard(idCard, name)
                        .delay(1, TimeUnit.SECONDS)
                        .compose(RxUtil.schedulerHelper())
                        .subscribe(object : BaseObserver<VmPushCardResult>(disposable) {
                                override fun onSuccess(result: VmPushCardResult) {
                                        LogUtils.log("当前结果===$result==${Thread.currentThread().name}")
                                        // Any non-empty server message is shown, whether the check
                                        // succeeded or failed.
                                        if (!TextUtils.isEmpty(result.message)) ToastUtils.showMessage(result.message)
                                        if (result.isSuccess) {
                                                // Success closes the popup stored by show and leaves
                                                // the submit button untouched.
                                                Popup.dismiss(popup!!)
                                        } else {
                                                // Failure locks the button until the countdown's
                                                // onFinish re-enables it.
                                                submitButton.isEnabled = false
                                                submitButton.isSelected = false
                                                restartCountdown(submitButton)
                                        }
                                }
                        })

        }

        /**
         * Installs the clear-button click handlers and two text watchers. Both watchers recompute
         * the submit button's selected look from both fields, so it is selected only while neither
         * trimmed field is empty; the click handler in show still runs its own checks.
         */
        private fun setupInputListeners(
                etName: EditText,
                etId: EditText,
                tvBtPush: TextView,
                tvErrorName: TextView,
                tvErrorId: TextView
        ) {
                // 清除按钮监听器
                clearNameButton!!.setOnClickListener { etName.setText("") }
                clearIdButton!!.setOnClickListener { etId.setText("") }

                // 姓名输入监听器
                etName.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                // The length includes whitespace, so a field holding only spaces
                                // still shows its clear button and hides its error label.
                                val length = s.toString().length
                                if (length != 0) {
                                        tvErrorName.visibility = View.INVISIBLE
                                        ViewUtils.show(clearNameButton)
                                } else {
                                        ViewUtils.hide(clearNameButton)
                                }

                                val textName = etName.text.toString().trim()
                                val textId = etId.text.toString().trim()
                                tvBtPush.isSelected = textName.isNotEmpty() && textId.isNotEmpty()
                        }

                        // Filters the name in two passes: first everything matched by
                        // unChinaRegex, then each character in the listed set.
                        override fun afterTextChanged(s: Editable) {
                                // 使用正则表达式只保留中文字符
                                val trimmed = s.toString().trim()
                                val chineseOnly = removeRegexMatches(unChinaRegex, trimmed)
                                val filtered = removeRegexMatches("[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]", chineseOnly)
                                // The comparison uses the trimmed text, so input that differs only
                                // by surrounding whitespace stays in the field as typed.
                                val unchanged = TextUtils.equals(trimmed, filtered)
                                // Used only when unchanged is false, where it equals filtered.
                                val result = if (unchanged) trimmed else filtered
                                if (!unchanged) {
                                        // Detaching before replace keeps the rewrite from
                                        // re-entering this watcher; for example, an ASCII letter
                                        // typed after a name falls outside the unChinaRegex range,
                                        // is dropped by filtered, and the field is rewritten once.
                                        etName.removeTextChangedListener(this)
                                        s.replace(0, s.length, result.trim())
                                        etName.addTextChangedListener(this)
                                        // The detached edit skipped onTextChanged: refresh the
                                        // clear button and active look for the filtered text.
                                        onTextChanged(s, 0, 0, s.length)
                                }
                        }
                })

                // 身份证输入监听器
                etId.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        // Mirrors the name watcher but never rewrites the ID text, since its
                        // afterTextChanged is empty.
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                val length = s.toString().length
                                if (length != 0) {
                                        tvErrorId.visibility = View.INVISIBLE
                                        ViewUtils.show(clearIdButton)
                                } else {
                                        ViewUtils.hide(clearIdButton)
                                }

                                val textName = etName.text.toString().trim()
                                val textId = etId.text.toString().trim()
                                tvBtPush.isSelected = textName.isNotEmpty() && textId.isNotEmpty()
                        }

                        override fun afterTextChanged(s: Editable) {}
                })
        }

        /**
         * push defaults to true, which chooses remote verification; with push false, a valid adult
         * ID is accepted without a request. Returns this so it can chain after create and
         * setSuccessCall.
         */
        fun show(push: Boolean = true): IDCardInput {
                val con = Popup.create(R.layout.inc_id_card)
                con.setConfig(
                        PopConfig.Builder().apply {
                                setTitle("实名认证")
                                setCancelable(false)
                        }.build()
                )
                con.setType(1)
                // The lambda receives the dialog, its inflated view and a CompositeDisposable, and
                // does all view lookup and wiring there.
                con.setContent { dialog, popupView, disposable ->
                        val tvPrompt = findView<TextView>(popupView, R.id.tv_create_complete_succ_title)
                        val tvErrorName = findView<TextView>(popupView, R.id.tv_error_name)
                        val tvErrorId = findView<TextView>(popupView, R.id.tv_error_id)
                        val etName = findView<EditText>(popupView, R.id.et_name)
                        val etId = findView<EditText>(popupView, R.id.et_id_card_num)
                        val tvBtPush = findView<TextView>(popupView, R.id.tv_bt_push)
                        // Stored in fields because setupInputListeners reads them from there
                        // rather than taking them as parameters.
                        clearNameButton = findView(popupView, R.id.clear_name)
                        clearIdButton = findView(popupView, R.id.clear_id)
                        etId.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        // 设置提示文本
                        tvPrompt.text = "根据国家要求，游戏用户应进行实名认证，我们承诺严格保护您的个人信息安全"
                        // 设置输入监听器
                        setupInputListeners(etName, etId, tvBtPush, tvErrorName, tvErrorId)
                        tvBtPush.setOnClickListener {
                                // Empty checks use trimmed text and stop at the first missing
                                // field, showing only that field's error label; the watchers hide
                                // the label again once the field gets text.
                                if (TextUtils.isEmpty(etName.text.toString().trim())) {
                                        tvErrorName.visibility = View.VISIBLE
                                        ToastUtils.show("请填写姓名")
                                        return@setOnClickListener
                                }
                                if (TextUtils.isEmpty(etId.text.toString().trim())) {
                                        tvErrorId.visibility = View.VISIBLE
                                        ToastUtils.show("请填写身份证号码")
                                        return@setOnClickListener
                                }
                                val idCardNumber = etId.text.toString().trim()
                                val name = etName.text.toString().trim()
                                // Masks all but the last four characters: an 18-character number
                                // is logged as 14 asterisks followed by its last four.
                                LogUtils.log("身份证号==" + idCardNumber.takeLast(4).padStart(idCardNumber.length, '*'))
                                if (IdCardValidator().isValid(idCardNumber)) {
                                        // The age comes from IDCardInfoExtractor; any age under 18
                                        // ends here, before any request or callback.
                                        if (IDCardInfoExtractor(idCardNumber).getAge() < 18) {
                                                ToastUtils.show("未成年用户限制使用～")
                                                return@setOnClickListener
                                        } // 已满18岁
                                        // The button and the disposable are passed so verifyIdCard
                                        // can lock the button and bind the request to the popup.
                                        if (push) verifyIdCard(tvBtPush, disposable, idCardNumber, name)
                                        else {
                                                ToastUtils.show("实名认证成功")
                                                // The local path runs the toast, then the optional
                                                // callback, then dismissal through the dialog handed
                                                // to the content lambda rather than through the
                                                // popup field.
                                                if (this::successCall.isInitialized) {
                                                        successCall.invoke()
                                                }
                                                Popup.dismiss(dialog!!)
                                        }
                                } else {
                                        // An invalid ID only shows a toast; no error label appears
                                        // and the popup stays open.
                                        ToastUtils.show("证件号码有误，未完成实名认证")

                                }
                        }
                }
                // The popup field is assigned only after this call returns.
                con.show(activity!!)
                popup = con
                return this
        }

        companion object Factory {
                /**
                 * Readable from anywhere but writable only inside the companion; the name watcher
                 * uses it to strip characters outside its range.
                 */
                var unChinaRegex = "[^\u4e00-\u9fa5]"
                        private set

                /**
                 * The only place activity is set, which show requires.
                 */
                fun create(mActivity: Activity): IDCardInput {
                        val idCardInput = IDCardInput()
                        idCardInput.activity = WeakReference(mActivity).get()
                        return idCardInput
                }
        }
}
