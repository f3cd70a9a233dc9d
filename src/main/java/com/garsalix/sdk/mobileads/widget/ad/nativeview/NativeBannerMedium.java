/*
 * Stacks the main image, title, description and call to action vertically; unlike the small banner
 * it creates main and desc, so the base class fills them here.
 */
package com.garsalix.sdk.mobileads.widget.ad.nativeview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A larger native banner: main image, then title, description and call to action.
 */
public class NativeBannerMedium extends NativeBannerView {

    public NativeBannerMedium(Context context) {
        super(context, LinearLayout.VERTICAL);
        main = new ImageView(context);
        // Keeps the image's aspect ratio as it scales to the available width.
        main.setAdjustViewBounds(true);
        desc = new TextView(context);
        content.addView(main);
        content.addView(title);
        content.addView(desc);
        content.addView(cta);
    }
}
