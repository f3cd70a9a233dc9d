/*
 * TextView that paints its own rounded accent background beneath its text and chooses its label
 * from a state. setState sets the label and resets progress; setProgress works only in the
 * downloading state and writes the percentage as the text. onDraw draws a faint full-width
 * background plus an opaque one clipped to the progress width, then lets TextView draw the text on
 * top.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.norsadex.digital.timer.R;

/**
 * Download / apply button of the theme preview. While downloading it fills from the left with
 * the progress and shows the percentage.
 */
public class ProgressButton extends TextView {

    public static final int STATE_DOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_APPLY = 2;
    public static final int STATE_UPDATE = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mColor;
    private final float mRadius;
    /**
     * -1 only until the constructor sets the download state.
     */
    private int mState = -1;
    private int mProgress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // Uses the theme's colorAccent when the theme defines it, otherwise a fixed colour.
        mColor = context.getTheme().resolveAttribute(R.attr.colorAccent, value, true) ? value.data : Color.parseColor("#FF4081");
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setState(STATE_DOWNLOAD);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        // Every state change resets progress, so entering the downloading state again starts at
        // 0%.
        mProgress = 0;
        switch (state) {
            case STATE_DOWNLOADING:
                setText("0%");
                break;
            case STATE_APPLY:
                setText(R.string.theme_btn_apply);
                break;
            case STATE_UPDATE:
                setText(R.string.theme_btn_update);
                break;
            // Any value that is not one of the listed states shows the download label.
            default:
                setText(R.string.theme_btn_download);
                break;
        }
        invalidate();
    }

    /**
     * Download progress, 0 to 100; shown only while downloading.
     */
    public void setProgress(int progress) {
        if (mState != STATE_DOWNLOADING) {
            return;
        }
        // Clamps out-of-range input: 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        setText(mProgress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mColor);
        if (mState == STATE_DOWNLOADING) {
            // A low alpha gives the unfilled track.
            mPaint.setAlpha(0x55);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            mPaint.setAlpha(0xFF);
            canvas.save();
            // Example: width 300 and progress 40 clip at 120 px. Clipping the full round rect
            // keeps the left corners rounded while the fill's right edge stays straight.
            canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            canvas.restore();
        } else {
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }
        // Called last so the text sits on top of both fills.
        super.onDraw(canvas);
    }
}
