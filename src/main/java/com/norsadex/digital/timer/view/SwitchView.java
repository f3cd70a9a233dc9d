/*
 * Image-based on/off switch that inflates a layout holding one ImageView and swaps its drawable
 * between an on image and an off image. The constructors only inflate, so init must be called
 * before clicks or setChecked do anything useful: init supplies both drawables and installs the
 * click handler. A click flips the stored state, redraws the image and then notifies the listener,
 * if one is set.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsadex.digital.timer.R;

public class SwitchView extends FrameLayout {

    private ImageView mSwitch;
    private ICheckedChangeListener mListener;
    private boolean mOnOff = false;
    private Drawable mDrawableOn;
    private Drawable mDrawableOff;

    public SwitchView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = View.inflate(context, R.layout.view_switch, this);
        mSwitch = view.findViewById(R.id.sw_view);
    }

    /**
     * onOff is both the starting image and the state the first click flips from.
     */
    public void init(boolean onOff, Drawable drawableOn, Drawable drawableOff) {
        mOnOff = onOff;
        mDrawableOn = drawableOn;
        mDrawableOff = drawableOff;
        mSwitch.setImageDrawable(!onOff ? drawableOff : drawableOn);
        mSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping first means setChecked and the listener both see the new state.
                mOnOff = !mOnOff;
                setChecked(mOnOff);
                if (mListener != null) {
                    mListener.onCheckedChanged(v, mOnOff);
                }
            }
        });
    }

    /**
     * Only the image changes here; the stored state that clicks flip stays as it was.
     */
    public void setChecked(boolean onOff) {
        mSwitch.setImageDrawable(onOff ? mDrawableOn : mDrawableOff);
    }

    public interface ICheckedChangeListener {
        void onCheckedChanged(View view, boolean on);
    }

    public void setOnCheckedChangeListener(ICheckedChangeListener listener) {
        mListener = listener;
    }
}
