/*
 * Int-taking dp-to-px helper; the int widens to float and DensityUtils does the rounding.
 */
package com.daltedex.base.util;

import android.content.Context;

import com.daltedex.app.utils.DensityUtils;

public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
