/*
 * Shows the invite page. It fetches income data to render the friend count, progress and reward
 * amounts, followed by either the inviter's account block or an entry for typing an invite code.
 * It also fetches carousel records and shows them one at a time. initView starts both fetches and
 * binds the clicks, and onResume fetches income again; every successful income render ends with a
 * check of a stored invite amount that may pop a reward dialog. The carousel loop shares
 * carouselList, currentAnimator and handler, taking items from the head of the list and fetching
 * again when it runs dry; onDestroyView clears this state.
 */
package com.calritec.hhhxinyi.bus.ui.invite

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.android.base.utils.ClipboardUtils
import com.android.base.utils.ReportUtils
import com.android.base.utils.SpanBuilder
import com.android.base.utils.ToastUtils
import com.android.base.utils.hide
import com.android.base.utils.hideViews
import com.android.base.utils.show
import com.android.base.utils.showViews
import com.android.base.common.CollectionUtils
import com.android.base.net.exception.ApiException
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.api.service.FriendService
import com.calritec.hhhxinyi.api.service.UserService
import com.calritec.hhhxinyi.appinfo.BusConfStore
import com.calritec.hhhxinyi.appinfo.LocalSpData
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.base.ext.ClickDebouncer
import com.calritec.hhhxinyi.base.ext.NavHelper
import com.calritec.hhhxinyi.bus.function.helper.PhotoHelper
import com.calritec.hhhxinyi.bus.function.helper.ShareHelper
import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.model.VmCarousel
import com.calritec.hhhxinyi.bus.net.remote.model.VmIncome
import com.calritec.hhhxinyi.bus.pop.NDialog
import com.calritec.hhhxinyi.bus.ui.base.BasePageFragment
import com.calritec.hhhxinyi.databinding.HomeIncomeBinding
import com.calritec.hhhxinyi.sys.utils.CarouselAnimHelper
import org.cocos2dx.javascript.AppViewModel
import org.cocos2dx.javascript.bridge.Plugin

/**
邀请页面 (InviteFragment)。
- 加载 VmIncome 渲染好友数与奖励，拉取 VmCarousel 轮播展示邀请记录。
- 提供邀请码复制、微信分享、填写邀请码等入口；“立即提现”按钮跳转 CoCos 游戏页面。
*/
class InviteFragment : BasePageFragment<HomeIncomeBinding>() {

    override fun getPageName(): String = "邀请页面"

    val destinationId: Int
        get() = R.id.inviteFragment

    private val viewModel: AppViewModel by activityViewModels()
    /**
     * Queue of carousel records not yet shown; loadCarousel appends to the tail and each display
     * step removes index 0, so each fetched item is shown once.
     */
    private val carouselList = ArrayList<VmCarousel>()
    /**
     * Holds the latest fade-out animator so that onDestroyView can cancel it.
     */
    private var currentAnimator: Animator? = null
    /**
     * Posts the delayed step between showing one carousel item and fading it out.
     */
    private val handler = Handler()

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): HomeIncomeBinding {
        return HomeIncomeBinding.inflate(inflater, container, false)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Besides the base handling, this pops the destination and calls goHome(false) through
        // navigateUp.
        navigateUp()
    }

    // 刷新收益
    override fun onResume() {
        super.onResume()
        // Fetching income on every resume reruns the friend count, the rewards and the reward
        // dialog check each time the page comes back to the foreground.
        loadIncome()
    }

    private fun navigateUp() {
        // When no controller is found for destinationId, nothing happens, and goHome is not called
        // either.
        NavHelper.findNavController(this, destinationId)?.let {
            it.navigateUp()
            viewModel.goHome(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list is emptied before the animator is canceled because Animator.cancel delivers
        // onAnimationEnd, and that listener only moves on while the list is non-empty; removing
        // callbacks then drops any pending 3000 ms step.
        carouselList.clear()
        currentAnimator?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The loading view stays visible until the first successful income response hides it.
        getBinding().loadingView.show()
        setupInviteCode()
        loadCarousel()
        initListener()
        loadIncome()
        ReportUtils.setUserTag(logTag, UserData.isWxCodeValid.toString())
    }

    private fun openCashoutPage() {
        // Pops this page and signals goHome(false) before the game page "openGameCashout" is
        // opened.
        navigateUp()
        Plugin.openCoCosPage("openGameCashout")
        StatsReporter.trackElementClick("邀请", "立即提现")
    }

    private fun initListener() {
        with(ClickDebouncer) {
            // 微信分享
            getBinding().n.bindClick {
                shareToWechat()
            }

            // 复制码
            getBinding().s.bindClick {
                // Both s and c copy the same value, UserData.userId, which setupInviteCode also
                // displays as the invite code.
                ClipboardUtils.copy(UserData.userId)
                ToastUtils.show("已复制邀请码")
            }
            getBinding().c.bindClick {
                ClipboardUtils.copy(UserData.userId)
                ToastUtils.show("已复制邀请码")
            }

            getBinding().t.bindClick { NDialog.invitDes(mActivity) }
            getBinding().g.bindClick(interval = 1000) {
                // launchWhenStarted defers the navigation until the lifecycle is at least STARTED.
                // The destination check then lets only the first of several quick taps navigate,
                // because after that the current destination is no longer inviteFragment.
                lifecycleScope.launchWhenStarted {
                    if (NavHelper.findNavController(this@InviteFragment, destinationId)?.currentDestination?.id == R.id.inviteFragment) {
                        val directions = InviteDirections.toCashout()
                        NavHelper.findNavController(this@InviteFragment, destinationId)?.navigate(directions)
                    }
                }
            }
            getBinding().b.bindClick(interval = 1000) {
                lifecycleScope.launchWhenStarted {
                    if (NavHelper.findNavController(this@InviteFragment, destinationId)?.currentDestination?.id == R.id.inviteFragment) {
                        val directions = InviteDirections.toInviteRules()
                        NavHelper.findNavController(this@InviteFragment, destinationId)?.navigate(directions)
                    }
                }
            }
            // 处理 ic_back 点击事件
            getBinding().f.bindClick { navigateUp() }

            // 绑定立即提现事件
            getBinding().e.bindClick { openCashoutPage() }
        }
    }

    private fun setupInviteCode() {
        getBinding().f.show()
        getBinding().s.text = "我的邀请码：${UserData.userId}"

        getBinding().t.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
    }

    private fun showIncome(model: VmIncome?) {
        // A null response leaves the previous values on screen; loadIncome has already hidden the
        // loading view.
        if (null == model) return

        getBinding().r.text = "我的好友：${model.friendCount}"
        getBinding().j.setProgress(
            total = model.goal, current = model.progress,
            onCoinClick = {
                shareToWechat()
            }
        )
        getBinding().q.text = "${model.reward}元"

        getBinding().o.text = "${model.reward}元"
        getBinding().p.text = "${model.countDay?.amount}元"

        // This branch shows the inviter's avatar, nickname and a formatted line. It assumes that
        // masterCountDay, its amount and masterName are non-null whenever account is non-null.
        if (model.account != null) {
            getBinding().l.showViews(getBinding().k, getBinding().m, getBinding().d)
            getBinding().h.hide()

            getBinding().d.text = model.account!!.nickname

            PhotoHelper.loadInto(
                this, model.account!!.avatarUrl, getBinding().k, isDynamic = false
            )

            val amount = model.masterCountDay!!.amount
            val masterName = model.masterName
            val highlightText = getString(R.string.str_invite_master_info)
            // The resource format receives "1", the amount and the master name, in that order.
            val text = String.format(
                highlightText,
                "1",
                // 参数数量
                amount,
                // 昵称
                masterName,
            )

            // The spans are placed by searching the formatted text: the amount at its first
            // occurrence and the name at its last. For example, if the amount "0.5" is found at
            // index 10, the colored range runs from 10 to 13.
            val str = SpanBuilder.of(text)
                // 着色指定位置 数量
                .setColor(Color.parseColor("#FF0000"), text.indexOf(amount!!), text.indexOf(amount) + amount.length)
                // 着色最后一个位置 昵称
                .setColor(Color.parseColor("#FF0000"), text.lastIndexOf(masterName!!), text.lastIndexOf(masterName) + masterName.length)
                // 构建
                .build()

            getBinding().m.text = str
        } else {
            // With no account, the code-entry link appears only when BusConfStore.isShow is true;
            // otherwise l is hidden.
            if (BusConfStore.isShow) {
                getBinding().h.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
                getBinding().l.showViews(getBinding().h)
                getBinding().k.hideViews(getBinding().m, getBinding().d)

                with(ClickDebouncer) {
                    // The click is bound again on each render in this branch. The dialog's
                    // callback fetches income again, which reruns showIncome and can switch the
                    // page to the account branch.
                    getBinding().h.bindClick {
                        StatsReporter.trackElementClick("邀请", "填写邀请码")
                        NDialog.showInsertInviteCode(mActivity) {
                            loadIncome()
                        }
                    }
                }
            } else {
                getBinding().l.hide()
            }
        }
        // This runs after every non-null income render, so the dialog can appear on each resume
        // for as long as the stored amount stays positive.
        showRewardDialog()
    }

    private fun showCarouselItem(model: VmCarousel?) {
        if (null == model) return
        getBinding().i.text =
            "“${model.name}”邀请了${model.inviteCount}个好友，获得奖励${model.reward}元"
        CarouselAnimHelper.startFadeIn(getBinding().i)
        // Each item stays for 3000 ms after its fade-in starts before the loop moves on.
        handler.postDelayed({ startCarouselLoop() }, 3000L)
    }

    private fun startCarouselLoop() {
        // With three fetched items, loadCarousel shows the first and leaves two in the list. Each
        // loop step fades one out and shows the next. After the third is shown the list is empty,
        // so the following step calls loadCarousel to fill it again.
        if (CollectionUtils.isNotEmpty(carouselList)) {
            currentAnimator = CarouselAnimHelper.createFadeOut(getBinding().i).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The list is checked again at animation end because onDestroyView may
                        // have cleared it in the meantime.
                        if (CollectionUtils.isNotEmpty(carouselList))
                            showCarouselItem(carouselList.removeAt(0))
                    }
                })
            }
        } else {
            loadCarousel()
        }
    }

    private fun loadIncome() {
        UserService.getInstance().fetchIncome()
            .subscribe(object : BaseObserver<VmIncome?>(disposable) {
                override fun onSuccess(model: VmIncome?) {
                    getBinding().loadingView.hide()
                    showIncome(model)
                }
            })
    }

    private fun loadCarousel() {
        FriendService.getInstance().fetchCarousel()
            .subscribe(object : BaseObserver<List<VmCarousel>>(disposable) {
                override fun onSuccess(data: List<VmCarousel>) {
                    // New data is appended rather than replacing the list, so items left over from
                    // an earlier fetch are shown first.
                    carouselList.addAll(data)
                    if (CollectionUtils.isNotEmpty(carouselList))
                        showCarouselItem(carouselList.removeAt(0))
                }

                // A failure is ignored here, so the carousel stays on its last item and no further
                // loop step is scheduled.
                override fun onFailure(apiException: ApiException?) {}
            })
    }

    /** 微信分享 */
    private fun shareToWechat() {
        ShareHelper.instance.share(mActivity, "wechat")
        StatsReporter.trackElementClick("邀请", "邀请好友")
    }

    private fun showRewardDialog() {
        val amount = LocalSpData.inviteAmount
        // The dialog opens only for a positive stored amount, and its callback leaves the page
        // through openCashoutPage.
        if (amount > 0) NDialog.baishi(mActivity, amount) {
            openCashoutPage()
        }
    }
}
