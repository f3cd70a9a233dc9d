/*
 * Draws the current local time by rotating three full-size hand images over a dial image, all
 * stacked in one square frame. create builds the clock and passes it and its dial to a listener
 * for setup, and init sets the hands. Attaching starts a self-rescheduling tick, and detaching
 * stops it.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Calendar;

import pl.droidsonroids.gif.GifImageView;

/**
 * Square analog clock: a dial image with hour, minute and second hand images on top. Each hand
 * image covers the whole dial and points at 12; it is turned around the centre once a second
 * while the clock is attached.
 */
public class AnalogClock extends FrameLayout {

    private final GifImageView mDial;
    private final ImageView mHour;
    private final ImageView mMinute;
    private final ImageView mSecond;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            updateHands();
            // Waits only until the next whole second, so ticks stay aligned to the clock instead
            // of drifting by each run's delay; for example, 250 ms into a second gives a 750 ms
            // wait.
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public AnalogClock(Context context) {
        super(context);
        mDial = new GifImageView(context);
        mHour = new ImageView(context);
        mMinute = new ImageView(context);
        mSecond = new ImageView(context);
        // The dial is added first, so the hands added after it draw on top.
        for (ImageView view : new ImageView[]{mDial, mHour, mMinute, mSecond}) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Adds a new clock to the container and hands it back with its dial, so the caller sets the
     * dial and the hands.
     */
    public static void create(Context context, ViewGroup container, IOnCreatedListener listener) {
        AnalogClock clock = new AnalogClock(context);
        // Full width with wrap_content height; onMeasure turns the offered sizes into a square.
        container.addView(clock, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (listener != null) {
            listener.onCreated(clock, clock.mDial);
        }
    }

    public void init(Drawable hour, Drawable minute, Drawable second) {
        mHour.setImageDrawable(hour);
        mMinute.setImageDrawable(minute);
        mSecond.setImageDrawable(second);
        // Places the hands right away instead of waiting for the next tick.
        updateHands();
    }

    private void updateHands() {
        Calendar now = Calendar.getInstance();
        // HOUR runs from 0 to 11; at 3:30 the hour hand turns (3 + 30/60) × 30 = 105 degrees, and
        // the minute hand likewise moves with the seconds.
        int h = now.get(Calendar.HOUR);
        int m = now.get(Calendar.MINUTE);
        int s = now.get(Calendar.SECOND);
        mHour.setRotation((h + m / 60f) * 30f);
        mMinute.setRotation((m + s / 60f) * 6f);
        // The second hand jumps in whole 6-degree steps.
        mSecond.setRotation(s * 6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the offered sizes, or the width when the height is unbounded.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending tick first, so repeated attaches never run two chains of ticks.
        removeCallbacks(mTick);
        mTick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    public interface IOnCreatedListener {
        void onCreated(AnalogClock clock, GifImageView dial);
    }
}
