/*
 * Draws a square ring in the middle of the view and animates the filled arc between values. The
 * animator writes mProgress and invalidates, and onDraw turns mProgress into a sweep angle.
 */
package com.norsadex.digital.timer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring progress: a faint full ring with a white arc clockwise from 12 o'clock, 0 to 100.
 */
public class CircleProgressbar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;
    private ValueAnimator mAnimator;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share one 3 dp stroke, so the arc lies exactly on the track.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x33FFFFFF);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.WHITE);
    }

    /**
     * Moves the arc from its current value to percent (0 to 100) over half a second.
     */
    public void setProgressWithAnimation(float percent) {
        if (mAnimator != null) {
            // Cancelling first and starting from mProgress makes a new call continue from wherever
            // the old animation stopped, instead of jumping.
            mAnimator.cancel();
        }
        // The target is clamped; for example, 150 becomes 100 and -5 becomes 0.
        mAnimator = ValueAnimator.ofFloat(mProgress, Math.max(0f, Math.min(100f, percent)));
        mAnimator.setDuration(500);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke, so the stroke's outer edge stays inside the view.
        float inset = mTrackPaint.getStrokeWidth() / 2f;
        // Uses the smaller side, centred, so a wide view still gets a circle rather than an oval.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(mBounds, mTrackPaint);
        // Starts at -90 degrees, which is 12 o'clock; 25 percent sweeps 90 degrees.
        canvas.drawArc(mBounds, -90, 360 * mProgress / 100f, false, mArcPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops animation updates to a view that is no longer shown.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
