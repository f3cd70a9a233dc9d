/*
 * ImageView that clips its drawing to a rounded-rectangle path, rebuilt whenever the size changes;
 * onDraw wraps the normal image drawing in save, clip and restore.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView clipped to a rectangle with 8dp rounded corners.
 */
public class RoundRectCornerImageView extends ImageView {

    private final Path mClip = new Path();
    private final float mRadius;

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // The path covers the whole view, so it must be rebuilt on each size change or the old
        // size would clip the image.
        mClip.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // Restoring removes the clip so later drawing on this canvas is not rounded as well.
        canvas.restore();
    }
}
