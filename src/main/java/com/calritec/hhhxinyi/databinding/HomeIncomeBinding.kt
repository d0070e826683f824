/*
 * Holds typed references to the home_income layout, a FrameLayout root with twenty child views.
 * inflate builds the layout and passes it to bind, which looks up each child with requireChild and
 * passes it to the private constructor in parameter order; the single-letter fields get their ids
 * only through that order.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.view.progress.InviteProgressView
import com.calritec.hhhxinyi.views.view.textview.UiTextView

/** View binding for home_income.xml. */
class HomeIncomeBinding private constructor(
    private val rootView: FrameLayout,
    val b: TextView,
    val c: UiTextView,
    val d: TextView,
    val e: UiTextView,
    val f: TextView,
    val g: TextView,
    val h: TextView,
    val i: TextView,
    val j: InviteProgressView,
    val k: ImageView,
    val l: LinearLayout,
    val m: TextView,
    val n: UiTextView,
    val o: TextView,
    val p: TextView,
    val q: TextView,
    val r: TextView,
    val s: TextView,
    val t: TextView,
    val loadingView: ProgressBar
) : ViewBinding {

    /**
     * The FrameLayout that was passed to bind.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * Inflates without attaching so the parent can supply layout params, then attaches by hand
         * only when attachToParent is true.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HomeIncomeBinding {
            val root = inflater.inflate(R.layout.home_income, parent, false)
            // A null parent makes the safe call skip addView even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The argument list is positional: moving one requireChild line shifts every field after
         * it to another view, and the cast throws ClassCastException for a root that is not a
         * FrameLayout.
         */
        fun bind(view: View): HomeIncomeBinding = HomeIncomeBinding(
            view as FrameLayout,
            view.requireChild(R.id.tv_rules_page),
            view.requireChild(R.id.tv_copy_code),
            view.requireChild(R.id.tv_master_name),
            view.requireChild(R.id.tv_cash_out),
            view.requireChild(R.id.tv_back),
            view.requireChild(R.id.tv_cashout_page),
            view.requireChild(R.id.tv_insert_code),
            view.requireChild(R.id.tv_carousel),
            view.requireChild(R.id.invite_progress),
            view.requireChild(R.id.iv_master_avatar),
            view.requireChild(R.id.layout_master),
            view.requireChild(R.id.tv_master_info),
            view.requireChild(R.id.tv_share),
            view.requireChild(R.id.tv_reward),
            view.requireChild(R.id.tv_today_reward),
            view.requireChild(R.id.tv_total_reward),
            view.requireChild(R.id.tv_friend_count),
            view.requireChild(R.id.tv_invite_code),
            view.requireChild(R.id.tv_invite_rules),
            view.requireChild(R.id.loading_view)
        )
    }
}
