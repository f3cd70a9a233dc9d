/*
 * Lays out icon, title and call to action in one row; main and desc stay null, so the base class
 * skips them.
 */
package com.garsalix.sdk.mobileads.widget.ad.nativeview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A 50-high native banner: icon, title and call to action in a row.
 */
public class NativeBannerSmall extends NativeBannerView {

    public NativeBannerSmall(Context context) {
        super(context, LinearLayout.HORIZONTAL);
        // 50 dp converted to pixels: at density 2 the icon is 100 px square.
        int size = (int) (50 * context.getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        content.addView(icon, new LinearLayout.LayoutParams(size, size));
        // Zero width with weight 1 makes the title take whatever width the icon and call to action
        // leave.
        content.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        content.addView(cta);
    }
}
