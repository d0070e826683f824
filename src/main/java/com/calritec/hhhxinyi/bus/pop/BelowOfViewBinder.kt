/*
 * Inflates a chosen layout into the popup's info stub and places it just below an anchor view. The
 * inflated view, not the popup root, is then handed to another binder along with the same popup
 * and disposable.
 */
package com.calritec.hhhxinyi.bus.pop

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.android.base.utils.ViewUtils
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

/**
 * Only location[1], the anchor's y coordinate, is read. height is the anchor's height.
 */
class BelowOfViewBinder(
    private val res: Int,
    private val location: IntArray,
    private val height: Int,
    private val call: Popup.ViewBinder
) : (Popup, View, CompositeDisposable) -> Unit {

    override fun invoke(pop: Popup, view: View, disposable: CompositeDisposable) {
        val stub = ViewUtils.findView(view, R.id.info_stub) as ViewStub
        stub.layoutResource = res
        // A ViewStub can inflate only once, so this binder must run once per popup view.
        val info = stub.inflate()
        // Push the inflated content down to the bottom edge of the anchor
        val lp = info.layoutParams as ViewGroup.MarginLayoutParams
        // For example, an anchor at y 300 with height 120 gives a top margin of 420.
        lp.setMargins(0, location[1] + height, 0, 0)
        info.requestLayout()
        call.bind(pop, info, disposable)
    }
}
