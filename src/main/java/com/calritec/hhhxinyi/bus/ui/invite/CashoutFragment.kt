/*
 * Builds the cash-out page: it sets the title and the back action, then asks UserService for
 * income records and appends one text row per record to pageContent when the request succeeds.
 */
package com.calritec.hhhxinyi.bus.ui.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.api.service.UserService
import com.calritec.hhhxinyi.base.ext.NavHelper
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.model.VmIncomeItem
import com.calritec.hhhxinyi.bus.ui.base.BasePageFragment
import com.calritec.hhhxinyi.databinding.PageSimpleBinding

/**
 * Cash-out page: lists the income records that friends contributed.
 */
class CashoutFragment : BasePageFragment<PageSimpleBinding>() {

    override fun getPageName(): String = "提现"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): PageSimpleBinding =
        PageSimpleBinding.inflate(inflater, container, false)

    override fun onBackPressed() {
        // When no NavController is found for R.id.cashoutFragment, the safe call does nothing and
        // the page stays.
        NavHelper.findNavController(this, R.id.cashoutFragment)?.navigateUp()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        getBinding().pageTitle.text = getPageName()
        getBinding().pageBack.setOnClickListener { onBackPressed() }
        UserService.getInstance().fetchIncomeRecords(1, 20)
            .subscribe(object : BaseObserver<List<VmIncomeItem>>(disposable) {
                override fun onSuccess(vm: List<VmIncomeItem>) {
                    // An empty list adds no rows; for nickname A, amount 5 and time t, a row reads
                    // "A  +5元  t".
                    for (item in vm) {
                        val row = TextView(mActivity)
                        row.text = "${item.nickname}  +${item.amount}元  ${item.time}"
                        getBinding().pageContent.addView(row)
                    }
                }
            })
    }
}
