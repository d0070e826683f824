/*
 * A singleton with no state that binds the income-explain overlay. Its close button gets an
 * ExplainCloseAction for this overlay, and its content is set from HTML.
 */
package com.calritec.hhhxinyi.bus.pop

import android.text.Html
import android.view.View
import com.calritec.hhhxinyi.base.ext.ClickDebouncer.debounceClick
import com.calritec.hhhxinyi.databinding.OveralyIncomeExplainBinding
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

object ExplainPopBinder : (Popup, View, CompositeDisposable) -> Unit {
    override fun invoke(
        overlay: Popup,
        view: View,
        disposable: CompositeDisposable
    ) {

        val binding = OveralyIncomeExplainBinding.bind(view)
        binding.tvClose.debounceClick(ExplainCloseAction(overlay))

        // Html.fromHtml renders the <strong> segment in bold, so the text must pass through it
        // instead of being assigned directly.
        binding.tvContent.text = Html.fromHtml("收入来源于好友活跃收益。" +
                "好友活跃收益根据直邀好友、扩散好友的<strong>活跃时长、看视频贡献比例、邀请好友数</strong>等因素综合计算，直邀好友、扩散好友越多，每天坐享活跃收益越多")
    }

}
