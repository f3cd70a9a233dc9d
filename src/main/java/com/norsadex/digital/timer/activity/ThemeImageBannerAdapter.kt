/*
 * Binds each banner page to one preview image: the page's thumbnail loads the given URL, with an
 * empty string when the model is null, and a theme-picture view is logged on every bind.
 */
package com.norsadex.digital.timer.activity

import android.view.View
import android.widget.ImageView
import com.norsadex.digital.timer.R
import com.norsadex.digital.timer.extension.loadImage
import com.norsadex.digital.timer.model.UsageConstant
import vip.frendy.kbanner.KBBanner

object ThemeImageBannerAdapter : KBBanner.Adapter<View, String> {
    override fun fillBannerItem(banner: KBBanner?, itemView: View?, model: String?, position: Int) {
        bindBannerItem(banner, itemView, model, position)
    }

    private fun bindBannerItem(banner: KBBanner?, itemView: View?, imageUrl: String?, position: Int) {
        val url = if (imageUrl != null) imageUrl else ""
        // Both !! require a non-null item view whose layout contains R.id.thumbnail, otherwise
        // binding throws.
        itemView!!.findViewById<ImageView>(R.id.thumbnail)!!.loadImage(url)
        UsageConstant.pv("/APP/THEME_PIC_SHOW")
    }
}
