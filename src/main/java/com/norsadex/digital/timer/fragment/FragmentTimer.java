/*
 * Runs a one-shot countdown timer set from hour, minute and second wheels, then plays the selected
 * ringtone, with optional vibration, when the count reaches zero. Picker listeners keep hour,
 * minute and second in step with the wheels, and Start reads the wheels into them again before
 * tick begins a self-reposting one-second chain on the main looper. Each tick calls updateTime,
 * which borrows down the fields and redraws the digits, and the chain stops once pause or stopped
 * is set. The click handlers, the tick chain and the finish path share the running, pause and
 * stopped flags, and resetState returns them and the buttons to the idle layout. A screen-on
 * switch raises window brightness while the page is visible, and the system value comes back when
 * the page is hidden, the switch is turned off or the count finishes.
 */
package com.norsadex.digital.timer.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.activity.RingtoneActivity;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.interfaces.IntCallback;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.ringtone.entity.Ringtone;
import com.norsadex.digital.timer.view.PickerView;
import com.daltedex.util.VibratorHelper;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class FragmentTimer extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IntCallback {
    private Context context;
    private PickerView hours;
    private PickerView minutes;
    private PickerView seconds;
    private FrameLayout timePick;
    private TextView countHour;
    private TextView countMinute;
    private TextView countSecond;
    private LinearLayout countDownTime;
    private TextView start;
    private TextView pauseResume;
    private TextView reset;
    private TextView ringtoneName;

    /**
     * Static so the static reset() can reach the switches of the latest view built; they stay null
     * until initViews sets them, which reset() checks.
     */
    private static SwitchButton screenOn;
    private static SwitchButton vibrate;

    private int hour;
    private int minute;
    private int second;
    private boolean running;
    /**
     * Set on pause and at zero; while it is true a tick neither counts nor reposts.
     */
    private boolean pause;
    private boolean screenOnIsOpen;
    /**
     * Set by resetState and cleared by Start; the next tick run sees it and ends the chain.
     */
    private boolean stopped;
    private boolean vibrateOn;
    /**
     * Passed to VibratorHelper when the alarm player is prepared and the vibrate switch is on.
     */
    private long[] vibratePattern = new long[]{0, 3000, 3000};

    private Handler handler;
    private Ringtone ringtone;

    public static FragmentTimer newInstance() {
        return new FragmentTimer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageConstant.pv("/APP/TIMER_SHOW");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timer;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        VibratorHelper.getInstance().init(context);
        // The current selection from the shared RingtonePlayer may be null, which shows an empty
        // name here and logs type "0" at the finish.
        ringtone = RingtonePlayer.Companion.getInstance().getSelectedRingtone();

        hours = rootView.findViewById(R.id.hours);
        minutes = rootView.findViewById(R.id.minutes);
        seconds = rootView.findViewById(R.id.seconds);

        timePick = rootView.findViewById(R.id.time_pick);
        countHour = rootView.findViewById(R.id.count_hour);
        countMinute = rootView.findViewById(R.id.count_minute);
        countSecond = rootView.findViewById(R.id.count_second);
        countDownTime = rootView.findViewById(R.id.count_down_time);
        start = rootView.findViewById(R.id.start);
        pauseResume = rootView.findViewById(R.id.pause_resume);
        reset = rootView.findViewById(R.id.reset);
        ringtoneName = rootView.findViewById(R.id.ringtone_name);
        ringtoneName.setText(ringtone == null ? "" : ringtone.getTitle());

        start.setTextColor(context.getResources().getColor(R.color.green));
        reset.setTextColor(context.getResources().getColor(R.color.text_0));

        // Idle layout to start with: only the wheels and a green Start show.
        countDownTime.setVisibility(View.GONE);
        start.setVisibility(View.VISIBLE);
        pauseResume.setVisibility(View.GONE);
        reset.setVisibility(View.GONE);

        pauseResume.setOnClickListener(this);
        reset.setOnClickListener(this);
        start.setOnClickListener(this);

        rootView.findViewById(R.id.ringtone).setOnClickListener(this);
        screenOn = rootView.findViewById(R.id.screen_on);
        vibrate = rootView.findViewById(R.id.vibrate);
        screenOn.setOnCheckedChangeListener(this);
        vibrate.setOnCheckedChangeListener(this);

        // Each wheel listener parses the two leading digits of its label into its field, e.g. "07
        // s" gives 7. It then greys out and disables Start when all three fields are zero, using
        // the other two fields' last values.
        seconds.addCurrentSelectedListener(new PickerView.CurrentSelectedListener() {
            @Override
            public void currentSelected(String text) {
                second = Integer.parseInt(text.substring(0, 2));
                if (second == 0 && minute == 0 && hour == 0) {
                    start.setTextColor(context.getResources().getColor(R.color.text_0));
                    start.setClickable(false);
                } else {
                    start.setTextColor(context.getResources().getColor(R.color.green));
                    start.setClickable(true);
                }
            }
        });

        minutes.addCurrentSelectedListener(new PickerView.CurrentSelectedListener() {
            @Override
            public void currentSelected(String text) {
                minute = Integer.parseInt(text.substring(0, 2));
                if (second == 0 && minute == 0 && hour == 0) {
                    start.setTextColor(context.getResources().getColor(R.color.text_0));
                    start.setClickable(false);
                } else {
                    start.setTextColor(context.getResources().getColor(R.color.green));
                    start.setClickable(true);
                }
            }
        });

        hours.addCurrentSelectedListener(new PickerView.CurrentSelectedListener() {
            @Override
            public void currentSelected(String text) {
                hour = Integer.parseInt(text.substring(0, 2));
                if (second == 0 && minute == 0 && hour == 0) {
                    start.setTextColor(context.getResources().getColor(R.color.text_0));
                    start.setClickable(false);
                } else {
                    start.setTextColor(context.getResources().getColor(R.color.green));
                    start.setClickable(true);
                }
            }
        });

        // Main-looper handler, so each tick runs on the UI thread and can set the TextViews
        // directly.
        handler = new Handler(Looper.getMainLooper());

        List<String> hoursList = new ArrayList<>();
        List<String> minutesList = new ArrayList<>();
        List<String> secondsList = new ArrayList<>();

        // Labels are zero-padded to two digits so that substring(0, 2), in the listeners and in
        // onClick, always yields the number: 0 to 23 hours and 0 to 59 minutes and seconds.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hoursList.add("0" + i + " h");
            } else {
                hoursList.add(i + " h");
            }

        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutesList.add("0" + i + " m");
            } else {
                minutesList.add(i + " m");
            }

        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                secondsList.add("0" + i + " s");
            } else {
                secondsList.add(i + " s");
            }
        }

        hours.setData(hoursList);
        minutes.setData(minutesList);
        seconds.setData(secondsList);

        // The wheels open at 0 h 0 m 59 s. Start reads the wheels again, so the count begins from
        // what is shown.
        hours.setSelected("00 h");
        minutes.setSelected("00 m");
        seconds.setSelected("59 s");
    }

    private void tick() {
        Log.e("countDown", "...");
        // The flags are read before updateTime runs, so the tick that reaches zero still posts one
        // more run. That run sees stopped, which resetState set, and ends the chain.
        // A tick first drops any tick still posted, so only one chain runs at a time.
        handler.removeCallbacks(tickRunnable);
        if (!pause && !stopped) {
            updateTime();
            // Each tick reposts itself on the main looper 1000 ms later.
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    // Counts down one second, borrowing from minutes and hours; at zero the alarm fires.
    private void updateTime() {
        // Example: 1:00:00 borrows to 0:59:59, 0:01:00 becomes 0:00:59, and 0:00:05 becomes
        // 0:00:04.
        if (second == 0) {
            if (minute > 0) {
                minute--;
                second = 59;
            } else {
                if (hour > 0) {
                    minute = 59;
                    second = 59;
                    hour--;
                } else {
                    // At 0:00:00 the borrow chain has nothing left to borrow from. Setting pause
                    // here and stopped in onCountDownFinished makes sure no further second is
                    // counted.
                    running = false;
                    pause = true;
                    playRingtone();
                    onCountDownFinished();
                }
            }
        } else {
            second--;
        }
        // Pads each field to two digits, e.g. 7 shows as "07". After the zero branch, resetState
        // has already zeroed the fields, so 00 00 00 is drawn.
        countHour.setText(hour >= 10 ? String.valueOf(hour) : "0" + hour);
        countMinute.setText(minute >= 10 ? String.valueOf(minute) : "0" + minute);
        countSecond.setText(second >= 10 ? String.valueOf(second) : "0" + second);
    }

    /**
     * One shared Runnable, so removeCallbacks in tick and the handler's delayed posts all refer to
     * the same pending run.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start) {
            // Reloads the three fields from the wheels' current labels.
            hour = Integer.parseInt(hours.getSelected().substring(0, 2));
            minute = Integer.parseInt(minutes.getSelected().substring(0, 2));
            second = Integer.parseInt(seconds.getSelected().substring(0, 2));
            if (second == 0 && minute == 0 && hour == 0) {
                start.setTextColor(context.getResources().getColor(R.color.text_0));
                start.setClickable(false);
            }
            // Clearing stopped lets the chain run again after a reset or a finished count. pause
            // is already false here, since resetState and the initial state leave it that way.
            stopped = false;
            running = true;
            countDownTime.setVisibility(View.VISIBLE);
            timePick.setVisibility(View.GONE);
            pauseResume.setTextColor(context.getResources().getColor(R.color.red));
            pauseResume.setText(getString(R.string.pause));
            showRunningControls();
            // The first tick counts at once, so the display starts one second lower than picked,
            // e.g. 0:00:59 shows 0:00:58.
            tick();
            // Logs the total in seconds, e.g. 1 h 2 m 3 s gives 3600 + 120 + 3 = 3723.
            UsageConstant.pv("/APP/TIMER_START", String.valueOf(hour * 60 * 60 + minute * 60 + second));
            UsageConstant.flyerPv("/APP/TIMER_START");
        }

        if (view.getId() == R.id.pause_resume) {
            if (!pause) {
                // Pausing only sets the flags; the tick still posted sees pause within a second
                // and does not repost.
                pause = true;
                running = false;
                pauseResume.setTextColor(context.getResources().getColor(R.color.green));
                pauseResume.setText(getString(R.string.resume));
                UsageConstant.pv("/APP/TIMER_PAUSE");
            } else {
                pause = false;
                running = true;
                pauseResume.setTextColor(context.getResources().getColor(R.color.red));
                pauseResume.setText(getString(R.string.pause));
                // The tick still posted from before the pause, or else a new one, counts on.
                handler.postDelayed(tickRunnable, 1000);
                UsageConstant.pv("/APP/TIMER_CONTINUE");
            }
        }

        if (view.getId() == R.id.reset) {
            // The event matching the current running or paused state is logged, and then
            // resetState sets stopped so any pending tick ends the chain.
            if (running) {
                UsageConstant.pv("/APP/TIMER_RUNNING_CANCLE");
            }
            if (pause) {
                UsageConstant.pv("/APP/TIMER_PAUSE_CANCLE");
            }
            resetState();
        }

        if (view.getId() == R.id.ringtone) {
            Intent intent = new Intent(context, RingtoneActivity.class);
            // Request code 17 is the one matched in onActivityResult.
            startActivityForResult(intent, 17);
        }
    }

    /**
     * Zeroes the count and sets stopped, so a tick still posted returns without counting or
     * reposting; the wheels keep their own selection.
     */
    private void resetState() {
        stopped = true;
        running = false;
        pause = false;
        hour = 0;
        minute = 0;
        second = 0;
        showIdleControls();
    }

    private void showRunningControls() {
        start.setVisibility(View.GONE);
        pauseResume.setVisibility(View.VISIBLE);
        reset.setVisibility(View.VISIBLE);
        // translationX is in pixels: Pause/Resume slides 240 right and Reset 240 left over 500 ms,
        // each starting from 0.
        ObjectAnimator pauseResumeAnim = ObjectAnimator.ofFloat(pauseResume, "translationX", 0f, 240f);
        ObjectAnimator resetAnim = ObjectAnimator.ofFloat(reset, "translationX", 0f, -240f);
        pauseResumeAnim.setDuration(500);
        resetAnim.setDuration(500);
        pauseResumeAnim.start();
        resetAnim.start();
    }

    private void showIdleControls() {
        start.setVisibility(View.VISIBLE);
        pauseResume.setVisibility(View.GONE);
        reset.setVisibility(View.GONE);
        countDownTime.setVisibility(View.GONE);
        timePick.setVisibility(View.VISIBLE);
        // Runs from 0 in the opposite directions; both buttons are already GONE, so nothing is
        // drawn moving.
        ObjectAnimator pauseResumeAnim = ObjectAnimator.ofFloat(pauseResume, "translationX", 0f, -240f);
        ObjectAnimator resetAnim = ObjectAnimator.ofFloat(reset, "translationX", 0f, 240f);
        pauseResumeAnim.setDuration(500);
        resetAnim.setDuration(500);
        pauseResumeAnim.start();
        resetAnim.start();
    }

    private void playRingtone() {
        // Vibration begins only once the player reports prepared, at half volume on both channels,
        // and only if the vibrate switch is on.
        RingtonePlayer.Companion.getInstance().playRingtone(context, ringtone, new RingtonePlayer.PreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setVolume(0.5f, 0.5f);
                vibrate();
            }
        });
    }

    /**
     * Static, so it works without a fragment instance. It unchecks both switches when their views
     * exist, then cancels vibration and stops playback on the shared helpers.
     */
    public static void reset() {
        if (screenOn != null && null != vibrate) {
            vibrate.setChecked(false);
            screenOn.setChecked(false);
        }
        VibratorHelper.getInstance().cancel();
        RingtonePlayer.Companion.getInstance().stopPlayback();
    }

    private void onCountDownFinished() {
        resetState();
        // The screen-on switch stays checked, but the window returns to the system brightness.
        if (screenOnIsOpen) {
            if (getActivity() != null) {
                setScreenBrightness(getScreenBrightness());
            }
        }
        // Logs the settings in force at the end as "1" or "0", and the ringtone type, or "0" when
        // there is none.
        UsageConstant.pv("/APP/TIMER_SCREENON", screenOnIsOpen ? "1" : "0");
        UsageConstant.pv("/APP/TIMER_VIRATE", vibrateOn ? "1" : "0");
        UsageConstant.pv("/APP/TIMER_RINGTONE", ringtone == null ? "0"
                : String.valueOf(ringtone.getType()));
        Navigator.openDialog(context, null, 3);
    }

    private void vibrate() {
        if (vibrateOn) {
            VibratorHelper.getInstance().vibrate(vibratePattern);
        }
    }

    /**
     * Returns the system brightness setting: 125 when the setting is not found, or 100 with no
     * host activity. setScreenBrightness divides the result by 255.
     */
    private int getScreenBrightness() {
        int brightness = 100;
        if (getActivity() != null) {
            brightness = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, 125);
        }
        return brightness;
    }

    /**
     * Sets only this window's brightness, as a fraction, e.g. 200 becomes 200 / 255 ≈ 0.78. The
     * attached context must be an Activity for the cast.
     */
    private void setScreenBrightness(int value) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = value / 255.0F;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.screen_on) {
            // Turning screen-on on raises the window to 200 of 255; turning it off returns the
            // window to the system value.
            screenOnIsOpen = isChecked;
            if (isChecked) {
                setScreenBrightness(200);
            } else {
                setScreenBrightness(getScreenBrightness());
            }
        }
        if (buttonView.getId() == R.id.vibrate) {
            // Read only when the alarm player is prepared, so the switch position at the finish
            // decides vibration.
            vibrateOn = isChecked;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Brightness follows the page: it is raised while this page is visible with screen-on set,
        // and goes back to the system level when the page leaves.
        if (isVisibleToUser && screenOnIsOpen) {
            setScreenBrightness(200);
        } else if (!isVisibleToUser && screenOnIsOpen) {
            setScreenBrightness(getScreenBrightness());
        }
    }

    @Override
    public void onValueChanged(int result) {
        // A non-zero result with screen-on set returns the window to the system brightness; zero
        // leaves it as it is.
        if (result != 0 && screenOnIsOpen) {
            setScreenBrightness(getScreenBrightness());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 17 with result code 33 re-reads the selection from the shared player; any
        // other result keeps the current ringtone and label.
        if (requestCode == 17 && resultCode == 33) {
            ringtone = RingtonePlayer.Companion.getInstance().getSelectedRingtone();
            ringtoneName.setText(ringtone == null ? "" : ringtone.getTitle());
        }
    }
}
