package com.calritec.hhhxinyi.bus.function.helper

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/**
 * Image loading through Glide, tied to a fragment's lifecycle.
 */
object PhotoHelper {

    /**
     * Loads [url] into [imageView]. With [isDynamic] false an animated image (GIF) shows its first
     * frame only.
     */
    fun loadInto(fragment: Fragment, url: String?, imageView: ImageView, isDynamic: Boolean) {
        // Requests follow the fragment's lifecycle: paused when it stops, cleared when it is
        // destroyed. The fragment must be attached.
        val manager = Glide.with(fragment)
        // asBitmap decodes a single still image.
        if (isDynamic) manager.load(url).into(imageView) else manager.asBitmap().load(url).into(imageView)
    }
}
