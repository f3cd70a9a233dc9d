/*
 * Fills a list row for one skin: loads its thumbnail, sends row taps to an optional listener and
 * logs a view event with the skin's id on every bind.
 */
package com.norsadex.digital.timer.skin

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.norsadex.digital.timer.R
import com.norsadex.digital.timer.extension.loadImage
import com.norsadex.digital.timer.interfaces.SkinListener
import com.norsadex.digital.timer.model.UsageConstant
import com.norsadex.digital.timer.model.entity.Skin

class SkinViewHolder(
    itemView: View,
    private val clickListener: SkinListener?,
) : WorldCupViewHolder(
    itemView
) {
    private val context: Context = itemView.context
    /**
     * Throws during construction if the row layout has no thumbnail view.
     */
    private val thumbnailView: ImageView = itemView.findViewById<ImageView>(R.id.thumbnail)!!

    fun bind(skin: Skin) {
        thumbnailView.loadImage(skin.thumbnail)

        // Replaces the earlier handler, so a reused row reports only the skin it now shows.
        itemView.setOnClickListener {
            clickListener?.onSkinSelected(skin)
        }

        UsageConstant.pv("/APP/THEME_SHOW", skin.id.toString())
    }
}
