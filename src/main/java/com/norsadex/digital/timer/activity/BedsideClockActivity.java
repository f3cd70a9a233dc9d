/*
 * Runs a full-screen bedside clock that stays on over the lock screen, redraws the time, date and
 * next-alarm countdown every second, and hides its controls 6000 ms after they were last shown. A
 * ClockHandler posts message 7 to hide and 8 to show, and both call the static setScreenHidden,
 * which changes the static view fields that onCreate and bindViews fill. Vertical drags change
 * screen brightness, and the flashlight toggles only after the camera and flashlight permission
 * result. Sleep music started elsewhere is shown here, stopped on pause and resumed on return,
 * except while the permission dialog is up.
 */
package com.norsadex.digital.timer.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.flash.FlashManager;
import com.norsadex.digital.timer.extension.ToastExt;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.sleepmusic.MusicsItem;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.utils.FontCache;
import com.norsadex.digital.timer.utils.ImageLoader;
import com.norsadex.digital.timer.utils.SleepMusicManager;
import com.norsadex.digital.timer.view.RoundRectCornerImageView;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseUserSwitches;
import com.daltedex.threading.MainThreadRunner;
import com.daltedex.util.TimeFormat;

public class BedsideClockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so that the static setScreenHidden can reach these views; onCreate and bindViews
     * reassign them whenever the layout is inflated.
     */
    private static FrameLayout flashFrame;
    private static TextView alarmText;
    private static TextView dateText;
    private static ImageButton closeButton;

    /**
     * Read by onTouchEvent so that a touch only sends message 8 when the controls are hidden.
     */
    private static boolean screenHidden;
    private static class ClockHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 7 hides the controls, 8 shows them again
                case 7:
                    BedsideClockActivity.setScreenHidden(true);
                    break;
                case 8:
                    BedsideClockActivity.setScreenHidden(false);
                    break;
            }
        }
    }

    private Context context = this;
    private boolean flashlightOn = false;
    /**
     * Set just before the permission request and cleared at the end of onResume, so that the pause
     * caused by the system dialog neither stops nor restarts the music.
     */
    private boolean permissionPending = false;
    private Alarm recentAlarm;
    private String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT };

    private TextView songNameText;
    private TextView hourText;
    private TextView minuteText;
    private RoundRectCornerImageView thumbImage;
    private LinearLayout musicLayout;
    private boolean musicPlaying = false;
    /**
     * Set in onPause so that onResume only tries to restart music after a real pause, not on the
     * first resume after onCreate.
     */
    private boolean wasPaused = false;
    private ClockHandler handler;
    private float screenHeight;
    private float touchStartY;
    /**
     * Brightness captured at touch-down; adjustBrightness always offsets from it, never from the
     * current value.
     */
    private float touchStartBrightness;
    private long startTime;
    /**
     * Value of the "from" intent extra, or -1 when absent; it decides whether music is shown at
     * start and stopped on close.
     */
    private int fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags keep the display lit and let the clock show over the keyguard, and they stay
        // set for as long as this window exists.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.immersiveMode = true;
        setContentView(R.layout.activity_bedside_clock);

        // Used in adjustBrightness, where a drag the full height of the screen maps to a change of
        // 255.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.handler = new ClockHandler();

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.flashlight).setOnClickListener(this);
        findViewById(R.id.flashlight_on).setOnClickListener(this);
        closeButton = findViewById(R.id.close);
        flashFrame = findViewById(R.id.flash_fl);
        dateText = findViewById(R.id.date);
        alarmText = this.findViewById(R.id.alarm);
        this.songNameText = findViewById(R.id.song_name);
        this.thumbImage = findViewById(R.id.thumb);
        this.musicLayout = findViewById(R.id.music_ll);
        this.hourText = findViewById(R.id.hour);
        this.minuteText = findViewById(R.id.minute);

        hourText.setTypeface(FontCache.getTypeface(this, "fonts/galderglynn_titling_lt.ttf"));
        minuteText.setTypeface(FontCache.getTypeface(this, "fonts/galderglynn_titling_lt.ttf"));

        // Starts the one-second refresh loop, which re-posts itself until the activity is
        // finishing.
        refreshClock();
        fromSource = getIntent().getIntExtra("from", -1);
        // The music panel opens at start only when the launcher passed 3 and the player is already
        // playing; musicPlaying then allows onResume to restart it.
        if(fromSource == 3 && SleepMusicManager.getInstance().isPlaying()) {
            showMusicPanel();
            musicPlaying = true;
        }

        UsageConstant.pv("/APP/BESIDE_CLOCK", String.valueOf(fromSource));
        UsageConstant.flyerPv("/APP/BESIDE_CLOCK");
        // Start time for the on-screen duration logged in onDestroy.
        startTime = System.currentTimeMillis();

        // Swaps in user switches whose ls() returns false for the lifetime of this screen;
        // onDestroy installs one returning true.
        bbase.hades().setUserSwitches(new BBaseUserSwitches() {
            @Override
            public boolean ls() {
                return false;
            }
        });

    }

    /**
     * Repeats the view lookups from onCreate; needed after any setContentView, because the old
     * view references point at the discarded layout.
     */
    private void bindViews() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.flashlight).setOnClickListener(this);
        findViewById(R.id.flashlight_on).setOnClickListener(this);
        closeButton = findViewById(R.id.close);
        flashFrame = findViewById(R.id.flash_fl);
        dateText = findViewById(R.id.date);
        alarmText = this.findViewById(R.id.alarm);
        this.songNameText = findViewById(R.id.song_name);
        this.thumbImage = findViewById(R.id.thumb);
        this.musicLayout = findViewById(R.id.music_ll);
        this.hourText = findViewById(R.id.hour);
        this.minuteText = findViewById(R.id.minute);

        hourText.setTypeface(FontCache.getTypeface(this, "fonts/galderglynn_titling_lt.ttf"));
        minuteText.setTypeface(FontCache.getTypeface(this, "fonts/galderglynn_titling_lt.ttf"));
    }

    /**
     * Fills the panel from the music the manager returns, with a placeholder image while the
     * thumbnail loads; it also wires the stop button, which onClick handles.
     */
    private void showMusicPanel() {
        this.musicLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.stop).setOnClickListener(this);
        MusicsItem musicsItem = SleepMusicManager.getInstance().getMusic(this);
        this.songNameText.setText(musicsItem.getTitle());
        ImageLoader.loadImage(thumbImage, musicsItem.getThumbUrl(), R.mipmap.sleep_music_holder);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity handles its own configuration changes, so the layout is inflated again
        // here, for example for landscape, and every view, listener and state must be restored by
        // hand below.
        setContentView(R.layout.activity_bedside_clock);
        bindViews();
        if(SleepMusicManager.getInstance().isPlaying())
            showMusicPanel();
        else
            musicLayout.setVisibility(View.GONE);
        recentAlarm = Alarm.queryRecentEnableOne(context);
        flashlightOn = FlashManager.getInstance().isOn();
        updateFlashlightButtons(flashlightOn);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            UsageConstant.pv("/APP/BESIDE_CLOCK_HOR");
        }
        // Shows the controls on the new layout and restarts the 6000 ms hide timer, dropping any
        // hide message still queued from before.
        BedsideClockActivity.setScreenHidden(false);
        String[] time = TimeFormat.currentTime().split(":");
        hourText.setText(time[0]);
        minuteText.setText(time[1]);
        handler.removeMessages(7);
        handler.sendEmptyMessageDelayed(7, 6000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(wasPaused) {
            wasPaused = false;
            // Music restarts only if it was playing here, the user did not stop it, and the pause
            // did not come from the permission dialog.
            if(musicPlaying && !permissionPending) {
                SleepMusicManager.getInstance().play(this, null);
            }
        }

        // The next alarm and flashlight state are read again because either may have changed while
        // the screen was paused.
        recentAlarm = Alarm.queryRecentEnableOne(context);
        flashlightOn = FlashManager.getInstance().isOn();
        updateFlashlightButtons(flashlightOn);
        handler.removeMessages(7);
        handler.sendEmptyMessageDelayed(7, 6000);
        // Cleared last, so the check above still sees a pause caused by the permission dialog.
        permissionPending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
        // The permission dialog pauses this activity; skipping the stop here keeps music running
        // while the user answers.
        if(!permissionPending)
            SleepMusicManager.getInstance().stop();
    }

    private void updateFlashlightButtons(boolean on) {
        findViewById(R.id.flashlight).setVisibility(on ? View.GONE : View.VISIBLE);
        findViewById(R.id.flashlight_on).setVisibility(on ? View.VISIBLE : View
                .GONE);
    }

    /**
     * Each call updates the text and posts itself again after 1000 ms on the main thread, so the
     * loop runs once a second until isFinishing() returns true.
     */
    private void refreshClock() {
        if (isFinishing()) return;
        updateDateText();
        updateAlarmText();
        MainThreadRunner.postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                refreshClock();
            }
        }, 1000);
    }

    private void updateDateText() {
        // The hour is taken from index 0 and the minute from index 1, so currentTime must contain
        // at least one colon.
        String[] time = TimeFormat.currentTime().split(":");
        hourText.setText(time[0]);
        minuteText.setText(time[1]);
        // When the preference returns true, only the date is shown; otherwise the AM/PM marker is
        // appended after a full-width comma.
        if (PreferencesHelper.getHourFormat()) {
            dateText.setText(TimeFormat.currentDateString(this));
        } else {
            dateText.setText(TimeFormat.currentDateString(this) + "，" + TimeFormat.currentAmPm(this));
        }
    }

    /**
     * Uses recentAlarm as last loaded in onResume or onConfigurationChanged; with no enabled alarm
     * a placeholder string is shown.
     */
    private void updateAlarmText() {
        if (recentAlarm != null) {
            alarmText.setText(TimeFormat.formatCountdown(context, recentAlarm
                    .getNextValidTime()));
        } else {
            alarmText.setText(getResources().getString(R.string.placeholder_no_alarm));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            // Music stops on close when the source was 3, or when it was 2 and music is playing;
            // the flashlight is always turned off before finishing.
            if(fromSource == 3
                    || (fromSource == 2 && SleepMusicManager.getInstance().isPlaying())) {
                this.musicLayout.setVisibility(View.GONE);
                SleepMusicManager.getInstance().stop();
            }
            FlashManager.getInstance().turnOff();
            finish();
        } else if (v.getId() == R.id.flashlight || v.getId() == R.id.flashlight_on) {
            if (isFastClick()) return;
            // Both flashlight buttons go through the permission request, and the result callback
            // does the toggle; request code 17 is matched there.
            permissionPending = true;
            ActivityCompat.requestPermissions(this, permissions, 17);
        }

        // Checked separately from the chain above; the stop button is only wired once
        // showMusicPanel has run.
        if (v.getId() == R.id.stop) {
            this.musicPlaying = false;
            musicLayout.setVisibility(View.GONE);
            SleepMusicManager.getInstance().stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            // Only the first entry, the camera permission, is checked before toggling.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FlashManager.getInstance().toggle();
                // The local flag is flipped instead of asking FlashManager again, so it relies on
                // toggle() having just reversed the state that onResume read.
                flashlightOn = !flashlightOn;
                updateFlashlightButtons(flashlightOn);
                if(flashlightOn)
                    UsageConstant.pv("/APP/BESIDE_CLOCK_LIGHT");
            } else {
                ToastExt.show(this, "It need permission to turn on flashlight");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicPlaying = false;
        if (handler != null) {
            // Drops pending hide and show messages so none reach the static views after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Logs the time spent on this screen in milliseconds, from startTime set in onCreate.
        UsageConstant.pv("/APP/BESIDE_CLOCK_TIME", String.valueOf(System.currentTimeMillis() - startTime));

        bbase.hades().setUserSwitches(new BBaseUserSwitches() {
            @Override
            public boolean ls() {
                return true;
            }
        });

    }

    /**
     * Back leaves the same way as the close button does, but always stops playing music, whatever
     * the source.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(SleepMusicManager.getInstance().isPlaying())
            SleepMusicManager.getInstance().stop();
        FlashManager.getInstance().turnOff();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                // Sampling the brightness and the y position at touch-down makes each drag
                // relative to where it began.
                touchStartBrightness = getScreenBrightness();
                // A touch on hidden controls shows them at once and restarts the 6000 ms timer.
                if(screenHidden) {
                    handler.sendEmptyMessage(8);
                    handler.removeMessages(7);
                    handler.sendEmptyMessageDelayed(7, 6000);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Zero marks that no touch is in progress; the move branch below ignores moves
                // while touchStartY is 0.
                touchStartY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the touch-down point and applied to the brightness
                // at touch-down, so a drag changes brightness by the distance moved.
                float yDistance = y - touchStartY;
                yDistance = Math.abs(yDistance);
                // Movement must pass 70 px from the start point: a downward drag passes direction
                // 0, which dims, and an upward drag passes 1, which brightens.
                if (y - touchStartY > 70 && touchStartY != 0) {
                    adjustBrightness(yDistance, 0);
                } else if (y - touchStartY < -70 && touchStartY != 0) {
                    adjustBrightness(yDistance, 1);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private void adjustBrightness(float yDistance, int direction) {
        // Scales the drag to 0..255 of the screen height: on a 1920 px screen a 384 px drag gives
        // (384/1920)*255 = 51, truncated to an int.
        int distance = (int)((yDistance / screenHeight) * 255);
        float brightness = touchStartBrightness;
        if (direction == 0) {
            brightness -= distance;
        } else {
            brightness += distance;
        }

        setScreenBrightness(brightness);
    }

    /**
     * Changes only the flashlight frame, alarm, close button and date; the hour and minute stay
     * visible while hidden.
     */
    private static void setScreenHidden(boolean isHidden) {
        screenHidden = isHidden;
        if(screenHidden) {
            BedsideClockActivity.flashFrame.setVisibility(View.INVISIBLE);
            BedsideClockActivity.alarmText.setVisibility(View.INVISIBLE);
            BedsideClockActivity.closeButton.setVisibility(View.INVISIBLE);
            BedsideClockActivity.dateText.setVisibility(View.INVISIBLE);
        } else {
            BedsideClockActivity.flashFrame.setVisibility(View.VISIBLE);
            BedsideClockActivity.alarmText.setVisibility(View.VISIBLE);
            BedsideClockActivity.closeButton.setVisibility(View.VISIBLE);
            BedsideClockActivity.dateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The orientation request comes after super.finish(), so it applies while the activity is
        // going away.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
