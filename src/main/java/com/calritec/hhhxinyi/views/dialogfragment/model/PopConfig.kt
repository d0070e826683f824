package com.calritec.hhhxinyi.views.dialogfragment.model

/**
 * How a [com.calritec.hhhxinyi.views.dialogfragment.Popup] frames its content: a title shown above
 * it when not empty, whether back and outside touches cancel it, and the frame's padding in dp
 * (null keeps the frame's own padding).
 */
class PopConfig private constructor(
    val title: String,
    val cancelable: Boolean,
    val padding: IntArray?
) {

    /**
     * Defaults: no title, cancelable, and the frame's own padding.
     */
    class Builder {
        private var titleText = ""
        private var isCancelable = true
        private var paddingDp: IntArray? = null

        fun title(title: String): Builder {
            titleText = title
            return this
        }

        /**
         * Same as title, for callers using setter names.
         */
        fun setTitle(title: String): Builder = title(title)

        fun cancelable(cancelable: Boolean): Builder {
            isCancelable = cancelable
            return this
        }

        /**
         * Same as cancelable.
         */
        fun setCancelable(cancelable: Boolean): Builder = cancelable(cancelable)

        /** Padding of the popup frame in dp. */
        fun padding(left: Int, top: Int, right: Int, bottom: Int): Builder {
            // Order is left, top, right, bottom, as Popup applies them. Values are in dp,
            // converted to pixels when the view is created.
            paddingDp = intArrayOf(left, top, right, bottom)
            return this
        }

        /**
         * The title and padding are fixed once built. Later Builder calls do not change this
         * config.
         */
        fun build(): PopConfig = PopConfig(titleText, isCancelable, paddingDp)
    }
}
