/*
 * Loads images through Glide, scoped to each ImageView's context: URLs with a placeholder, and GIF
 * resources.
 */
package com.norsadex.digital.timer.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

    public static void loadImage(ImageView imageView, String url, int placeholder){
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).into(imageView);
    }

    public static void loadGif(ImageView imageView, int gifRes){
        // asGif forces GIF decoding, and DiskCacheStrategy.SOURCE caches the original data rather
        // than resized output.
        Glide.with(imageView.getContext()).load(gifRes).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
}
