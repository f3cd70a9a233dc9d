/*
 * Loads an image URL into the view with Glide, caching the source on disk and showing a
 * placeholder colour until it arrives.
 */
package com.norsadex.digital.timer.extension

import android.widget.ImageView
import com.norsadex.digital.timer.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

fun ImageView.loadImage(url: String) {
    Glide.with(context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
        .placeholder(R.color.place_holder)
        .into(this)
}
