/*
 * ImageView subclass that only adds a three-argument constructor passing everything straight to
 * ImageView.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView base of PanningView.
 */
public class SMImageview extends ImageView {

    public SMImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
