/*
 * Layout that draws expanding, fading circles before its children. A linear animator repeats 0 to
 * 1 every four seconds, stores the phase and invalidates; dispatchDraw derives four ring radii and
 * alphas from that phase. Stopping the animation or detaching from the window cancels the
 * animator, and a null animator means no rings are drawn.
 */
package com.norsadex.digital.timer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that draws rings spreading out from its centre and fading, behind its children,
 * while the ripple animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final long RIPPLE_DURATION = 4000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void startRippleAnimation() {
        // Prevents a second animator when start is called twice.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        // The default repeat mode restarts at 0, but a ring jumps back only when its phase nears
        // 1, where it is almost transparent.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            // Redraws so the rings disappear at once.
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mAnimator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float maxRadius = Math.min(cx, cy);
            // Rings start at 30% of the largest radius that fits in the view.
            float minRadius = maxRadius * 0.3f;
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                // Each ring is a quarter cycle behind the previous one.
                float p = (mPhase + i / (float) RIPPLE_COUNT) % 1f;
                // Alpha falls linearly from 0x50 at the inner radius to 0 at the outer one.
                mPaint.setAlpha((int) (0x50 * (1f - p)));
                canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * p, mPaint);
            }
        }
        // Drawn after the rings so the children stay on top.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it does not keep invalidating a detached view.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
