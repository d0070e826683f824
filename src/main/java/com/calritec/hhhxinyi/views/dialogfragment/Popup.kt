package com.calritec.hhhxinyi.views.dialogfragment

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.views.dialogfragment.model.PopConfig
import io.reactivex.disposables.CompositeDisposable

/**
 * A dialog showing one layout inside a plain frame (the [PopConfig] title above it). The content
 * binder runs once the layout is inflated; the disposables it adds are cleared on dismiss.
 */
class Popup : DialogFragment() {

    /** A content binder as an interface, for callers that hand one on. */
    interface ViewBinder {
        fun bind(pop: Popup, view: View, disposable: CompositeDisposable)
    }

    /**
     * These fields are not kept in the arguments, so a popup recreated by the fragment manager
     * starts with defaults and no binder.
     */
    private var config: PopConfig = PopConfig.Builder().build()
    private var type = 0
    private var binder: ((Popup, View, CompositeDisposable) -> Unit)? = null
    private var backHandler: ((Popup) -> Unit)? = null
    private var cancelHandler: ((Popup) -> Unit)? = null
    private val disposable = CompositeDisposable()
    /**
     * Set by show() and cleared by either dismiss path.
     */
    private var showing = false

    /**
     * Only popups from newInstance have arguments. requireArguments throws on any other.
     */
    private val layoutId: Int
        get() = requireArguments().getInt(KEY_LAYOUT)

    fun setConfig(config: PopConfig) {
        this.config = config
    }

    /**
     * Sets how wide the popup is: 1 = 90% of the screen width, 2 = 80%, 3 = 75%, 4 = the full
     * width; anything else wraps the content.
     */
    fun setType(type: Int) {
        this.type = type
    }

    /** Same as [setType]. */
    fun setMode(mode: Int) = setType(mode)

    /** Sets the content binder, run with this popup, the inflated layout and the disposables. */
    fun setListener(binder: (Popup, View, CompositeDisposable) -> Unit) {
        this.binder = binder
    }

    /** Same as [setListener]. */
    fun setContent(binder: (Popup, View, CompositeDisposable) -> Unit) = setListener(binder)

    /** Same as [setListener]. */
    fun setOnBind(binder: (Popup, View, CompositeDisposable) -> Unit) = setListener(binder)

    /** A back press runs [handler] instead of cancelling, also when the popup is not cancelable. */
    fun setOnBackPressed(handler: (Popup) -> Unit) {
        backHandler = handler
    }

    /** Runs [handler] when the popup is cancelled (back press or outside touch). */
    fun setOnCancel(handler: (Popup) -> Unit) {
        cancelHandler = handler
    }

    /** Shows the popup over [activity], which must be a FragmentActivity. */
    fun show(activity: Activity) {
        // Set before the transaction runs, so isShowing is true at once though the dialog appears
        // later.
        showing = true
        // The cast throws ClassCastException for a plain Activity. Popups of one layout share a
        // tag.
        show((activity as FragmentActivity).supportFragmentManager, "Popup-$layoutId")
    }

    /** True from [show] until the popup is dismissed. */
    fun isShowing(): Boolean = showing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frame draws its own title, so the window title is dropped. Style 0 keeps the theme's
        // dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
        // Read in onCreate, so setConfig must come before show. DialogFragment passes this on to
        // the dialog.
        isCancelable = config.cancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Transparent window background, so only the frame's own background shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Captured when the dialog is built, so setOnBackPressed after that has no effect.
        val handler = backHandler
        if (handler != null && dialog is ComponentDialog) {
            // The callback is tied to this fragment's lifecycle. While it is enabled, back presses
            // no longer cancel the dialog.
            dialog.onBackPressedDispatcher.addCallback(this) { handler(this@Popup) }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated against container only for layout params. The fragment attaches the returned
        // view.
        val frame = inflater.inflate(R.layout.popup_frame, container, false)
        val title = frame.findViewById<TextView>(R.id.popup_title)
        // An empty title leaves the title view as popup_frame declares it.
        if (config.title.isNotEmpty()) {
            title.text = config.title
            title.visibility = View.VISIBLE
        }
        config.padding?.let {
            // dp times density, truncated, e.g. 10 dp at density 2.75 gives 27 px.
            val density = resources.displayMetrics.density
            frame.setPadding((it[0] * density).toInt(), (it[1] * density).toInt(), (it[2] * density).toInt(), (it[3] * density).toInt())
        }
        val content = frame.findViewById<FrameLayout>(R.id.popup_content)
        // Added as the frame content's first child, which onViewCreated passes to the binder.
        content.addView(inflater.inflate(layoutId, content, false))
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Child 0 is the inflated layout, so the binder never sees the frame.
        val content = view.findViewById<FrameLayout>(R.id.popup_content).getChildAt(0)
        // The binder runs on each view creation, and what it adds to disposable is cleared on
        // dismiss.
        binder?.invoke(this, content, disposable)
    }

    override fun onStart() {
        super.onStart()
        // E.g. type 2 on a 1080 px wide screen gives 864 px.
        val fraction = when (type) {
            1 -> 0.9f
            2 -> 0.8f
            3 -> 0.75f
            4 -> 1f
            else -> 0f
        }
        val width = if (fraction > 0f) (resources.displayMetrics.widthPixels * fraction).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        // Height always wraps. Run on every onStart, so the width follows the current screen
        // width.
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Only cancels reach here, not dismiss(). A back press handled by backHandler never does.
        cancelHandler?.invoke(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This covers dismissals that do not pass through dismiss(), such as a cancel.
        showing = false
        // clear() keeps the container usable if the same popup is shown again.
        disposable.clear()
    }

    override fun dismiss() {
        // Cleared before the fragment is removed, for code-driven dismissal.
        showing = false
        disposable.clear()
        super.dismiss()
    }

    companion object {
        private const val KEY_LAYOUT = "layout"

        /** A popup showing the layout [layoutId]. */
        fun newInstance(layoutId: Int): Popup {
            val popup = Popup()
            popup.arguments = Bundle().apply { putInt(KEY_LAYOUT, layoutId) }
            return popup
        }

        /** Same as [newInstance]. */
        fun create(layoutId: Int): Popup = newInstance(layoutId)

        fun dismiss(popup: Popup) {
            popup.dismiss()
        }

        /** Dismisses [popup] if it is still attached, also after the host saved its state. */
        fun safeDismiss(popup: Popup?) {
            // isAdded skips popups never shown or already removed. dismissAllowingStateLoss avoids
            // the IllegalStateException after the host saved state.
            if (popup != null && popup.isAdded) popup.dismissAllowingStateLoss()
        }
    }
}
