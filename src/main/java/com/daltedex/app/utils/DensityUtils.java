/*
 * Converts density-independent pixels to device pixels, rounding half up: 10 dp at density 2.75
 * gives 27.5 + 0.5, so 28.
 */
package com.daltedex.app.utils;

import android.content.Context;

/**
 * The one dp-to-px conversion; both DimenUtils classes hand on to it.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
