/*
 * Wraps platform view animations in one-call helpers for fade-in, scale-in and an endless spin;
 * each helper builds the Animation, configures it and starts it on the view at once.
 */
package com.norsadex.digital.timer.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {
    /**
     * 淡入动画
     */
    public static void fadeIn(View view, int duration){
        // setFillAfter(true) keeps the view fully opaque once the animation ends instead of
        // snapping back; duration is in milliseconds.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f , 1.0f );
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(duration);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 淡入动画
     */
    public static void fadeIn(View view, int duration, Animation.AnimationListener listener){
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f , 1.0f );
        alphaAnimation.setFillAfter(true);
        // The listener gets the start, end and repeat callbacks, so callers can chain work after
        // the fade.
        alphaAnimation.setAnimationListener(listener);
        alphaAnimation.setDuration(duration);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 缩放动画
     */
    public static void scaleIn(View view, int duration, Animation.AnimationListener listener){
        // Grows the view from 60% to full size around its own centre (pivots at 0.5 of width and
        // height); fill-after is off, but the end scale of 1.0 matches the view's normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setAnimationListener(listener);
        view.startAnimation(scaleAnimation);
    }

    public static void spin(View view, int duration){
        // One full turn around the centre at constant speed, repeated with no end, so it runs
        // until the view's animation is cleared or replaced.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotateAnimation);
    }
}
