/*
 * The constructor creates the content row or column in the given orientation, plus the title and
 * call-to-action views that every banner has. A subclass constructor then creates the optional
 * views it shows and adds all of them to content in its own order. setAdResponse copies the native
 * ad's texts into the views that exist and loads images through Glide. It then binds a tap to the
 * click-through and reports the load.
 */
package com.garsalix.sdk.mobileads.widget.ad.nativeview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.model.NativeAd;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

/**
 * A native ad laid out as a banner: the subclasses place the parts they show (icon, main image, title,
 * description, call to action); this fills them. A tap opens the click-through.
 */
abstract class NativeBannerView extends AdView {
    final LinearLayout content;
    /**
     * Optional parts stay null unless a subclass creates them; setAdResponse and loadImage skip
     * null ones.
     */
    ImageView icon;
    ImageView main;
    final TextView title;
    TextView desc;
    final TextView cta;

    NativeBannerView(Context context, int orientation) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(orientation);
        addView(content);
        title = new TextView(context);
        cta = new TextView(context);
    }

    @Override
    public void setAdResponse(AdResponse adResponse) {
        final NativeAd nativeAd = adResponse.nativeAd;
        title.setText(nativeAd.title);
        cta.setText(nativeAd.cta);
        if (desc != null) {
            desc.setText(nativeAd.desc);
        }
        loadImage(icon, nativeAd.icon);
        loadImage(main, nativeAd.main);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openClick(nativeAd.clickThrough);
            }
        });
        notifyLoaded();
    }

    private void loadImage(ImageView view, NativeAd.ImageInfo image) {
        // Skips a part the layout lacks, an ad without that image, or an empty URL; Glide loads
        // asynchronously, so notifyLoaded can report before the images appear.
        if (view != null && image != null && !image.url.isEmpty()) {
            Glide.with(getContext()).load(image.url).into(view);
        }
    }
}
