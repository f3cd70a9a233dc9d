/*
 * Draws its state from mFraction rather than mChecked, so the look can lag behind the value while
 * an animator runs. setChecked sets the value at once and then either jumps mFraction or animates
 * it from its current value to the target over 250 ms. The click handler animates and then calls
 * the listener. onDraw always draws the grey ring, then, while the fraction is above 0, a disc
 * whose radius scales with it and a tick whose alpha scales with it.
 */
package com.norsadex.digital.timer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norsadex.digital.timer.R;

/**
 * Round check box: a grey ring when unchecked, an accent-filled circle with a white tick when
 * checked. A tap toggles it and notifies the listener; setChecked does not notify.
 */
public class SmoothCheckBox extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private final int mCheckedColor;
    private final float mStroke;
    /**
     * Changes immediately, even while the animation toward it is still running.
     */
    private boolean mChecked;
    /** 0 = unchecked look, 1 = checked look. */
    private float mFraction;
    private ValueAnimator mAnimator;
    /**
     * A single listener; null means nobody is told of clicks.
     */
    private OnCheckedChangeListener mListener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        mCheckedColor = context.getTheme().resolveAttribute(R.attr.colorAccent, value, true) ? value.data : Color.parseColor("#FF4081");
        mStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles before notifying, so the listener and isChecked both see the new value.
                setChecked(!mChecked, true);
                if (mListener != null) {
                    mListener.onCheckedChanged(SmoothCheckBox.this, mChecked);
                }
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        mChecked = checked;
        if (mAnimator != null) {
            // Cancelling stops the old animator from overwriting mFraction; the new one starts
            // from wherever the old one stopped.
            mAnimator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (!animate) {
            mFraction = target;
            invalidate();
            return;
        }
        // Example: unchecking at fraction 0.4 animates 0.4 to 0 instead of restarting from 1.
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers 25dp on both sides; resolveSize lets the parent's limits win.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by the stroke width so the ring stays inside the view.
        float radius = Math.min(cx, cy) - mStroke;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // A fully unchecked box shows only the ring.
        if (mFraction <= 0f) {
            return;
        }
        // The accent disc grows from the centre, then the tick fades in with it.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCheckedColor);
        canvas.drawCircle(cx, cy, radius * mFraction, mPaint);
        mTick.reset();
        // Tick points scale with the radius: for radius 40 they are (cx-18, cy), (cx-4, cy+14) and
        // (cx+18, cy-12).
        mTick.moveTo(cx - radius * 0.45f, cy);
        mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        mTick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke * 1.5f);
        mPaint.setColor(Color.WHITE);
        // Alpha is set after setColor because setColor replaces the alpha with white's full alpha.
        mPaint.setAlpha((int) (255 * mFraction));
        canvas.drawPath(mTick, mPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
