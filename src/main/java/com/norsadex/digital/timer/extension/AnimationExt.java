/*
 * Static helper that plays a view animation resource on a view in one call, using the view's own
 * context to load it.
 */
package com.norsadex.digital.timer.extension;

import android.support.annotation.AnimRes;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationExt {

    /**
     * Loads the animation resource and starts it on the view.
     */
    public static void doAnimation(View view, @AnimRes int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
    }
}
