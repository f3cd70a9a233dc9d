/*
 * Float dp-to-px helper under the dp2px name; DensityUtils does the conversion and rounding.
 */
package com.daltedex.base.utils;

import android.content.Context;

import com.daltedex.app.utils.DensityUtils;

public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
