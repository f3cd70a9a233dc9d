/*
 * Pans an ImageView's picture by rewriting its image matrix on every animation frame. update reads
 * the drawable's intrinsic size and the view's size, picks the scale that covers the view, and
 * works out how many pixels spill over on each axis. applyPosition turns an animator fraction from
 * 0 to 1 into a translation along the axis that spills over more. startPanning waits until the
 * view has a width, then runs an endless reversing linear animator. stopPanning, and cleanup
 * through it, cancel that animator.
 */
package com.norsadex.digital.timer.view;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Slowly pans an image back and forth inside a MATRIX-scaled ImageView. The image is scaled to
 * cover the view and moves along the axis where it overflows, one sweep per duration.
 */
public class PanningViewAttacher {

    private final ImageView mView;
    private final long mDuration;
    private final Matrix mMatrix = new Matrix();
    private ValueAnimator mAnimator;
    /**
     * Set before the animator exists, so it is already true while waiting for layout; a
     * stopPanning during that wait clears it and the pending layout listener then does nothing.
     */
    private boolean mPanning;
    /**
     * Zero means there is no usable size yet, and applyPosition leaves the matrix alone while it
     * stays zero.
     */
    private float mScale;
    /**
     * Pixels by which the scaled image is wider than the view; the cover scale keeps it and
     * mOverflowY at zero or above, allowing for float rounding.
     */
    private float mOverflowX;
    private float mOverflowY;

    public PanningViewAttacher(ImageView view, long durationMs) {
        mView = view;
        mDuration = durationMs;
    }

    public boolean isPanning() {
        return mPanning;
    }

    /**
     * Recomputes the scale and the overflow for the current image and view size.
     */
    public void update() {
        Drawable drawable = mView.getDrawable();
        int vw = mView.getWidth();
        int vh = mView.getHeight();
        if (drawable == null || vw == 0 || vh == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            mScale = 0;
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Example: a 1000x500 drawable in a 400x400 view gives max(0.4, 0.8) = 0.8, so the image
        // is 800x400, overflow X is 400 and Y is 0, and it pans sideways by up to 400 px.
        mScale = Math.max(vw / (float) dw, vh / (float) dh);
        mOverflowX = dw * mScale - vw;
        mOverflowY = dh * mScale - vh;
        // Re-applies the animator's current fraction so a size change mid-sweep keeps the
        // position; with no animator the image sits at fraction 0, its left or top edge.
        applyPosition(mAnimator != null ? (float) mAnimator.getAnimatedValue() : 0f);
    }

    public void startPanning() {
        if (mPanning) {
            return;
        }
        mPanning = true;
        // A width of 0 would give mScale 0 in update and the animator would draw nothing.
        if (mView.getWidth() == 0) {
            // Not laid out yet (or gone): start at the view's next layout.
            mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // The listener removes itself first so it fires once. mPanning is cleared
                    // before re-entering because startPanning returns early while it is true.
                    v.removeOnLayoutChangeListener(this);
                    if (mPanning) {
                        mPanning = false;
                        startPanning();
                    }
                }
            });
            return;
        }
        // Computes the scale and overflow before the first frame, which applies fraction 0.
        update();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new LinearInterpolator());
        // REVERSE with INFINITE runs 0 to 1, then 1 to 0, and so on, each leg taking mDuration.
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyPosition((float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    public void stopPanning() {
        mPanning = false;
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the animator makes a later update fall back to fraction 0.
            mAnimator = null;
        }
    }

    public void cleanup() {
        stopPanning();
    }

    private void applyPosition(float fraction) {
        if (mScale <= 0) {
            return;
        }
        mMatrix.setScale(mScale, mScale);
        // Pans along the axis with more overflow; the other axis stays centred.
        if (mOverflowX >= mOverflowY) {
            // Fraction 0 shows the left edge and 1 the right edge; half the Y overflow centres the
            // picture vertically, and that offset is 0 when the height fits exactly.
            mMatrix.postTranslate(-mOverflowX * fraction, -mOverflowY / 2f);
        } else {
            mMatrix.postTranslate(-mOverflowX / 2f, -mOverflowY * fraction);
        }
        mView.setImageMatrix(mMatrix);
    }
}
