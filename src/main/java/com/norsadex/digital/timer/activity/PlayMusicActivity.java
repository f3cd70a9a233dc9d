/*
 * Plays the sleep-music track held by SleepMusicManager and runs a countdown that stops it, shown
 * on a clock text and a circular progress bar. Playback starts in onCreate with this activity as
 * the duration listener, and onDurationReady hides the loading views and starts a one-second tick
 * chain on the main-thread handler. The tick chain, onPause, the clock tap and the select button
 * all share the paused flag, which decides whether the next tick is posted. Tapping the clock
 * pauses the countdown and shows a minute wheel, and a wheel choice resets both totalMillis and
 * remainingMillis.
 */
package com.norsadex.digital.timer.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.sleepmusic.MusicsItem;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.utils.AnimationUtils;
import com.norsadex.digital.timer.utils.MinuteOptions;
import com.norsadex.digital.timer.utils.ScreenUtils;
import com.norsadex.digital.timer.utils.SleepMusicManager;
import com.norsadex.digital.timer.utils.TimeTextUtils;
import com.norsadex.digital.timer.view.CircleProgressbar;
import com.norsadex.digital.timer.view.ClockTextView;
import com.norsadex.digital.timer.view.PanningView;
import com.norsadex.digital.timer.view.RippleBackground;
import com.norsadex.digital.timer.view.wheelview.WheelView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class PlayMusicActivity extends BaseActivity implements View.OnClickListener, RingtonePlayer.DurationListener {

    @BindView(R.id.play_page_background)
    PanningView mPvBg;
    @BindView(R.id.back)
    TextView mTvBack;
    @BindView(R.id.song_name)
    TextView mTvSongName;

    @BindView(R.id.rippleBackground)
    RippleBackground mRippleBackground;

    @BindView(R.id.progress_bar)
    CircleProgressbar mProgressBar;
    @BindView(R.id.loading_icon)
    ImageView mIvLoadingIcon;
    @BindView(R.id.bedside)
    ImageView mIvBedside;
    @BindView(R.id.clock_text)
    ClockTextView mClockTextView;
    @BindView(R.id.wheelview)
    WheelView mWheelView;
    @BindView(R.id.play_select_view)
    ImageView mIvSelectView;
    @BindView(R.id.mark_view)
    FrameLayout mMarkView;
    @BindView(R.id.loading_text)
    TextView mTvLoading;

    /**
     * Bound to the main looper, so every tick runs on the UI thread and may update views directly.
     */
    private Handler handler;
    /**
     * Set by onPause, by a clock tap and by reaching zero; cleared by onResume when music is still
     * playing and by the select button.
     */
    private boolean paused;

    /**
     * Default of 30 minutes: 30 * 60 * 1000 = 1,800,000 ms, matching the "30:00" shown in
     * onCreate.
     */
    private int totalMillis = 30 * 60 * 1000;
    /**
     * Initialised from totalMillis's field value, so both start at 1,800,000 until the wheel
     * changes them.
     */
    private int remainingMillis = totalMillis;
    MusicsItem song;
    /**
     * Read in onDestroy to report how many seconds the screen was open.
     */
    private long startTime;
    /**
     * Stays false on the first onResume after onCreate, so the restart branch runs only after a
     * real onPause.
     */
    private boolean resumedFromPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_music);
        ButterKnife.bind(this);

        handler = new Handler(Looper.getMainLooper());
        paused = false;
        // Must be set before startPlayback, loadBackgroundImage (called from onResume) and
        // onDestroy, all of which read song.
        song = SleepMusicManager.getInstance().getMusic(this);
        mClockTextView.setOnClickListener(this);
        mIvSelectView.setOnClickListener(this);
        mIvBedside.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mClockTextView.setCurrentTime("30:00");
        // The loading views stay up until onDurationReady calls hideLoading; startPlayback passes
        // this activity as the listener that triggers it.
        showLoading();
        adjustLayoutSizes();
        startEntryAnimations();
        startPlayback();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBackgroundImage();
        setupTimeWheel();

        if (resumedFromPause) {
            resumedFromPause = false;
            // Check if the music is still playing
            boolean wasPlaying = SleepMusicManager.getInstance().isPlaying();

            if (wasPlaying) {
                // No tick is posted here; the countdown resumes only when onDurationReady fires or
                // the select view is tapped.
                startPlayback();
                mPvBg.startPanning();
                mRippleBackground.startRippleAnimation();
                paused = false;
            }
        }
    }

    private void startPlayback() {
        mTvSongName.setText(song.getTitle());
        SleepMusicManager.getInstance().play(this, this);
        // Logs a usage event tagged with the song title each time playback is requested.
        UsageConstant.pv("/APP/SLEEPMUSIC_PLAY", song.getTitle());
    }

    private void adjustLayoutSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(this);

        // The cast requires the ripple's parent to be a FrameLayout, otherwise a
        // ClassCastException is thrown; the ripple becomes a square as wide as the screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRippleBackground.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        mRippleBackground.setLayoutParams(params);

        RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) mClockTextView.getLayoutParams();
        // Integer math, multiply first: a 1080 px screen gives 1080 * 8 / 15 = 576 px.
        clockParams.width = (screenWidth * 8) / 15;
        mClockTextView.setLayoutParams(clockParams);
    }

    private void startEntryAnimations() {
        AnimationUtils.fadeIn(mRippleBackground, 1000);
        // The ripple animation starts only when the 1000 ms progress bar scale-in ends.
        AnimationUtils.scaleIn(mProgressBar, 1000, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRippleBackground.setVisibility(View.VISIBLE);
                mRippleBackground.startRippleAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * A single Runnable instance, so removeCallbacks can find and drop the copy that is already
     * posted.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };

    /**
     * Each call drops any tick still posted, decrements at once and posts the next tick 1 s
     * later, so one chain runs at a time. Once paused, the chain ends.
     */
    private void tickCountdown() {
        handler.removeCallbacks(tickRunnable);
        if (!paused) {
            decrementCountdown();
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    private void loadBackgroundImage() {
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                applyResource(resource, glideAnimation);
            }

            public void applyResource(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Skips the views once the activity is finishing, since the load may finish after
                // the screen is closed.
                if (!PlayMusicActivity.this.isFinishing()) {
                    // Clears the request for this target before the bitmap is used, which is why
                    // applyBackground draws from a copy.
                    Glide.clear(this);
                    applyBackground(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (!PlayMusicActivity.this.isFinishing()) {
                    // A failed load falls back to the bundled background image.
                    applyBackground(null);
                }
            }
        };

        // skipMemoryCache(true) keeps this bitmap out of Glide's memory cache.
        Glide.with(this).load(song.getBannerUrl())
                .asBitmap()
                .skipMemoryCache(true)
                .into(target);
    }

    private void applyBackground(Bitmap bitmap) {
        mPvBg.setVisibility(View.VISIBLE);
        try {
            if (bitmap != null) {
                // bitmap.copy makes a new mutable bitmap with the same config, which the drawable
                // owns.
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap.copy(bitmap.getConfig(), true));
                mPvBg.setImageDrawable(drawable);
            } else {
                mPvBg.setImageDrawable(getResources().getDrawable(R.mipmap.player_background));
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        AnimationUtils.fadeIn(mPvBg, 2000, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Panning starts only after the 2000 ms fade-in ends.
                mPvBg.startPanning();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setupTimeWheel() {
        // Rebuilt on every onResume; 5 is passed to setItems together with the option list.
        mWheelView.setItems(MinuteOptions.getMinuteOptions(), 5);

        mWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                // Takes only the digits of the selected option: digits "45" give 45 * 60 * 1000 =
                // 2,700,000 ms. Selecting resets remaining time to the full length, so the bar
                // starts again from 0.
                int minutes = Integer.parseInt(TimeTextUtils.extractDigits(MinuteOptions.getMinuteOptions().get(selectedIndex)));
                totalMillis = minutes * 60 * 1000;
                remainingMillis = totalMillis;
            }
        });
    }

    private void decrementCountdown() {
        // The clock and the bar show remainingMillis, the time left. The tick that reaches 0 stops
        // playback.
        remainingMillis -= 1000;

        // Remaining time is always a multiple of 1000, so it lands exactly on 0; 30 minutes take
        // 1800 ticks. The tick already posted sees paused and ends the chain.
        if (remainingMillis <= 0) {
            paused = true;
            mClockTextView.setCurrentTime("00:00");
            SleepMusicManager.getInstance().stop();
        } else {

            // Update clock display
            String timeText = TimeTextUtils.formatTime(remainingMillis);
            // 100.0 makes the math double, so 100 * totalMillis cannot overflow int. First tick of
            // 30 minutes: 100 * 1000 / 1,800,000 ≈ 0.06%.
            float percent = (float) (100.0 * (totalMillis - remainingMillis) / totalMillis);
            mProgressBar.setProgressWithAnimation(percent);
            mClockTextView.setCurrentTime(timeText);


        }
    }

    @Override
    public void onDurationReady(int duration) {
        hideLoading();
        // The countdown length comes from totalMillis, not from the reported duration.
        tickCountdown();
    }

    private void setPlayingState(boolean isPlaying) {
        // When true, stop the animations and show the time picker; otherwise restart them
        if (isPlaying) {
            mPvBg.stopPanning();
            mRippleBackground.stopRippleAnimation();
            mRippleBackground.clearAnimation();
        } else {
            mPvBg.startPanning();
            mRippleBackground.startRippleAnimation();
        }

        mRippleBackground.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        mIvBedside.setVisibility(isPlaying ? View.GONE : View.VISIBLE);

        // INVISIBLE keeps the layout space of the wheel, select view and mark, while GONE on the
        // ripple and bedside icon frees theirs.
        mWheelView.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
        mIvSelectView.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
        mMarkView.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
    }

    private void showLoading() {
        mIvLoadingIcon.setVisibility(View.VISIBLE);
        AnimationUtils.spin(mIvLoadingIcon, 1000);
        mTvLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mIvLoadingIcon.clearAnimation();
        // The clock becomes visible here, once the player has reported its duration.
        mClockTextView.setVisibility(View.VISIBLE);
        mTvLoading.setVisibility(View.GONE);
        mIvLoadingIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null checks cover views whose bindings were cleared.
        if (mPvBg != null) {
            mPvBg.onCleanUp();
        }

        if (mRippleBackground != null) {
            mRippleBackground.stopRippleAnimation();
        }

        // Whole seconds since onCreate, then "_" and the title: 90,500 ms gives "90_" plus the
        // title.
        UsageConstant.pv("/APP/SLEEPMUSIC_PLAY_TIME", (int) ((System.currentTimeMillis() - startTime) / 1000) + "_" + song.getTitle());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so music stops whenever the screen is left by back, including the back
        // text.
        SleepMusicManager.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause so onResume re-checks whether music is still playing.
        resumedFromPause = true;
        paused = true;

        mPvBg.stopPanning();
        mRippleBackground.stopRippleAnimation();
        mRippleBackground.clearAnimation();

        // Drops the pending tick so no decrement happens while the screen is hidden.
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onClick(View view) {
        // Pauses only the countdown; the music keeps playing while the wheel is shown.
        if (view.getId() == R.id.clock_text) {
            paused = true;
            setPlayingState(true);
        }

        if (view.getId() == R.id.play_select_view) {
            setPlayingState(false);
            paused = false;
            // Restarts the chain at once, so one second is taken off immediately on confirming.
            tickCountdown();
        }

        if (view.getId() == R.id.bedside) {
            // Finishes this screen without stopping the music.
            Navigator.openBedsideClock(this, 3);
            finish();
            UsageConstant.pv("/APP/SLEEPMUSIC_PLAY_BEDSIDE");
        }

        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
