/*
 * Shows a clock whose hour, minute, weekday and date are drawn from caller-supplied image sets
 * over a static or animated dial. The caller sizes and places each region with initNum, initWeek
 * and initDay and sets the dial with initDial. initNum also stores the digit images and starts a
 * once-per-second refresh through updateTimeAsTheme and showCurrentTime, which map each character
 * of the day-hour-minute string to a digit image. The digit and weekday lists are filled by the
 * init methods and read by that refresh loop.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsadex.digital.timer.R;
import com.daltedex.threading.MainThreadRunner;
import com.daltedex.util.TimeFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DigitalClock extends FrameLayout {

    private GifImageView mDial;
    private ImageView mHour0;
    private ImageView mHour1;
    private ImageView mColon;
    private ImageView mMin0;
    private ImageView mMin1;
    private ImageView mContentWeek;
    private ImageView mDate0;
    private ImageView mDate1;
    private View mContentNum;
    private View mContentDate;

    public DigitalClock(Context context) {
        super(context);
        initView(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DigitalClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Runs from every constructor, so all child views exist before any init method is called.
        View view = inflate(context, R.layout.view_digital_clock, this);
        mDial = view.findViewById(R.id.dial);

        mContentNum = view.findViewById(R.id.content_num);
        mHour0 = view.findViewById(R.id.hour_0);
        mHour1 = view.findViewById(R.id.hour_1);
        mColon = view.findViewById(R.id.colon);
        mMin0 = view.findViewById(R.id.min_0);
        mMin1 = view.findViewById(R.id.min_1);

        mContentWeek = view.findViewById(R.id.content_week);

        mContentDate = view.findViewById(R.id.content_date);
        mDate0 = view.findViewById(R.id.date_0);
        mDate1 = view.findViewById(R.id.date_1);
    }

    public void initDial(boolean isGIF, String gifPath, Drawable pngDrawable) {
        if (isGIF) {
            try {
                // If the file cannot be read, the exception is only printed and the dial keeps its
                // previous image.
                GifDrawable gifDrawable = new GifDrawable(new File(gifPath));
                gifDrawable.setLoopCount(0);
                mDial.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mDial.setImageDrawable(pngDrawable);
        }
    }

    public void initNum(int width, int height, int leftMargin, int topMargin, ArrayList<Drawable> numbers, Drawable colonDrawable) {
        // The cast assumes the child's params are FrameLayout.LayoutParams, as the unqualified
        // name resolves to FrameLayout's nested class.
        LayoutParams layoutParams = (LayoutParams) mContentNum.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        mContentNum.setLayoutParams(layoutParams);

        // A null colon image leaves whatever the layout already shows.
        if (colonDrawable != null) {
            mColon.setImageDrawable(colonDrawable);
        }
        // The list is replaced in place because the running refresh loop reads this same field.
        // Each digit character is used as an index, so it needs entries for 0 through 9 in that
        // order.
        mNumbers.clear();
        mNumbers.addAll(numbers);
        // Calling this starts the repeating refresh, so numbers must be supplied before any time
        // is shown.
        updateTimeAsTheme();

    }

    public void initWeek(int width, int height, int leftMargin, int topMargin, ArrayList<Drawable> weekdays) {
        LayoutParams layoutParams = (LayoutParams) mContentWeek.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        mContentWeek.setLayoutParams(layoutParams);

        // Only stores the images; they appear on the next refresh tick.
        mWeekdays.clear();
        mWeekdays.addAll(weekdays);
    }


    /**
     * Only places the date container; its two digit images are set by showCurrentTime from the
     * shared digit list.
     */
    public void initDay(int width, int height, int leftMargin, int topMargin) {
        LayoutParams layoutParams = (LayoutParams) mContentDate.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        mContentDate.setLayoutParams(layoutParams);
    }

    private ArrayList<Drawable> mWeekdays = new ArrayList<>();
    private ArrayList<Drawable> mNumbers = new ArrayList<>();


    /**
     * Refreshes now, then posts itself on the main thread to run again 1000 ms later, so it keeps
     * repeating once started, until a run finds the view detached from its window.
     */
    private void updateTimeAsTheme() {
        showCurrentTime();
        MainThreadRunner.postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                if (ViewCompat.isAttachedToWindow(DigitalClock.this)) updateTimeAsTheme();
            }
        }, 1000);

    }

    private void showCurrentTime() {

        // Characters 0-1 are the day of month, 2-3 the hour, 4-5 the minute; for "071435" the date
        // shows 0 and 7, the time 1 4 : 3 5.
        String currentDayHourMinute = getTimeSequence();
        try {
            mHour0.setImageDrawable(mNumbers.get(Integer.parseInt(currentDayHourMinute.substring(2, 3))));
            mHour1.setImageDrawable(mNumbers.get(Integer.parseInt(currentDayHourMinute.substring(3, 4))));
            mMin0.setImageDrawable(mNumbers.get(Integer.parseInt(currentDayHourMinute.substring(4, 5))));
            mMin1.setImageDrawable(mNumbers.get(Integer.parseInt(currentDayHourMinute.substring(5))));
            // If the weekday list is still empty this throws, and since the date digits come after
            // it, they stay unset until a tick after initWeek.
            mContentWeek.setImageDrawable(mWeekdays.get(TimeFormat.currentWeekdayIndex()));
            mDate0.setImageDrawable(mNumbers.get(Integer.parseInt(currentDayHourMinute.substring(0, 1))));
            mDate1.setImageDrawable(mNumbers.get(Integer.parseInt(currentDayHourMinute.substring(1, 2))));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTimeSequence() {
        return TimeFormat.currentDayHourMinute();
    }
}
