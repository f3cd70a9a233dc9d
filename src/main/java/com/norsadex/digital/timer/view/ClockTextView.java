/*
 * Centred single-line label whose text size is recomputed from the offered width on every measure.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One-line "mm:ss" countdown text whose size follows the view's width.
 */
public class ClockTextView extends TextView {

    public ClockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    /**
     * Only sets the text; the text size changes only when the view is measured again.
     */
    public void setCurrentTime(String time) {
        setText(time);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 700 px width gives 200 px text; a zero width, such as an unspecified spec
        // of size 0, keeps the previous size.
        if (w > 0) {
            // Sized before measuring, so the height fits the text; leaves room for up to "120:00" within the width.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, w / 3.5f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
