package com.norsadex.digital.timer.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * View animations. With fillAfter the end state stays drawn, but the view's real alpha, scale or
 * rotation does not change.
 */
public class AnimationUtils {
    /**
     * 淡入动画
     */
    public static void fadeIn(View view, int duration){
        AlphaAnimation aa_image = new AlphaAnimation(0.0f , 1.0f );
        aa_image.setFillAfter(true);
        aa_image.setDuration(duration);
        view.startAnimation(aa_image);
    }

    /**
     * 淡入动画
     */
    public static void fadeIn(View view, int duration, Animation.AnimationListener l){
        AlphaAnimation aa_image = new AlphaAnimation(0.0f , 1.0f );
        aa_image.setFillAfter(true);
        aa_image.setAnimationListener(l);
        aa_image.setDuration(duration);
        view.startAnimation(aa_image);
    }

    /**
     * 缩放动画
     */
    public static void scaleIn(View view, int duration, Animation.AnimationListener listener){
        // Grows from 60% to full size around the view's centre. fillAfter is false, so the view
        // returns to its normal drawing afterwards.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setFillAfter(false);
        mScaleAnimation.setDuration(duration);
        mScaleAnimation.setAnimationListener(listener);
        view.startAnimation(mScaleAnimation);
    }

    /**
     * Turns a full circle per duration at constant speed around the centre, repeating until the
     * animation is cleared or replaced.
     */
    public static void spin(View view, int duration){
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotateAnimation);
    }
}
