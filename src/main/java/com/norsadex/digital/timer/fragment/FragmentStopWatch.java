/*
 * A stopwatch screen. The start button records startTime and starts a tick loop on a main-thread
 * Handler. Each tick reposts itself and shows the time elapsed since startTime, until paused is
 * set. Pause stores pauseTime, and resume moves startTime forward by the paused span, so the
 * paused time is never counted. The lap/reset button adds a lap row while running; once paused, it
 * clears the laps and brings back the lone start button. initViews must run before any click,
 * since it creates the handler and finds every view the clicks touch.
 */
package com.norsadex.digital.timer.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.StopWatchAdapter;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.StopWatch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FragmentStopWatch extends BaseFragment implements View.OnClickListener {
    private TextView countDownView;
    private TextView startButton;
    private TextView pauseResumeButton;
    private TextView lapResetButton;
    private Handler handler;
    private RecyclerView lapRecycler;
    private StopWatchAdapter lapAdapter;
    private Context context;
    /**
     * Parts of the most recent lap, parsed from the formatted time; reset sets all three back to
     * zero.
     */
    private int minutes;
    private int seconds;
    private int millis;
    /**
     * Origin on the wall clock, moved forward on each resume, so currentTimeMillis minus startTime
     * counts only time spent running.
     */
    private long startTime;
    // moment the stopwatch was paused, used to shift startTime on resume
    private long pauseTime;
    /**
     * Read by tick on every pass: once true, the next queued tick ends the loop instead of
     * reposting.
     */
    private boolean paused;
    /**
     * "mm:ss.SSS" has a fixed shape: minutes at positions 0-1, seconds at 3-4, milliseconds at 6-8.
     * The display and the laps keep positions 0-7, which end with hundredths; the lap parsing in
     * onClick depends on these positions.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss.SSS");

    {
        // elapsed time is formatted as a duration, not as a local time of day
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * A single reused Date holding the elapsed time from the last tick. Laps are read from it
     * rather than from the clock.
     */
    private Date elapsedDate = new Date();
    /**
     * True from start or resume until pause. It decides whether lap_reset records a lap or resets.
     */
    private boolean running;
    /**
     * A single shared instance, so removeCallbacks in tick and onDestroy can find every pending
     * post of it.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static FragmentStopWatch newInstance() {
        return new FragmentStopWatch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageConstant.pv("/APP/STOPWATCH_SHOW");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stop_watch;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running stopwatch's ticks end with the fragment.
        if (handler != null) handler.removeCallbacks(tickRunnable);
    }

    @Override
    protected void initViews() {
        // Bound to the main looper, so each tick runs on the UI thread and may set the display
        // text directly.
        handler = new Handler(Looper.getMainLooper());
        lapRecycler = rootView.findViewById(R.id.stop_recycler);
        countDownView = rootView.findViewById(R.id.count_down);
        startButton = rootView.findViewById(R.id.start);
        pauseResumeButton = rootView.findViewById(R.id.pause_resume);
        lapResetButton = rootView.findViewById(R.id.lap_reset);
        // Starting state: only the start button shows, and pause/resume and lap/reset appear once
        // the stopwatch starts.
        startButton.setVisibility(View.VISIBLE);
        pauseResumeButton.setVisibility(View.GONE);
        lapResetButton.setVisibility(View.GONE);
        startButton.setTextColor(context.getResources().getColor(R.color.green));
        lapRecycler.setLayoutManager(new LinearLayoutManager(context));
        lapAdapter = new StopWatchAdapter();
        lapRecycler.setAdapter(lapAdapter);
        startButton.setOnClickListener(this);
        pauseResumeButton.setOnClickListener(this);
        lapResetButton.setOnClickListener(this);
    }

    /**
     * Each pass that is not paused redraws and reposts itself after 1 ms, so the display refreshes
     * about as often as the main loop allows. Pause does not cancel the posted tick: the next pass
     * sees paused, removes any pending posts and stops.
     */
    private void tick() {
        if (!paused) {
            updateDisplay();
            handler.postDelayed(tickRunnable, 1);
        } else {
            handler.removeCallbacks(tickRunnable);
        }
    }

    private void updateDisplay() {
        // Example: startTime 10,000 and now 75,430 give 65,430 ms, which formats as 01:05.430 and
        // shows as 01:05.43.
        long elapsedTime = System.currentTimeMillis() - startTime;
        elapsedDate.setTime(elapsedTime);
        String timeText = timeFormat.format(elapsedDate).substring(0, 8);
        countDownView.setText(timeText);
    }

    private void showRunningButtons() {
        startButton.setVisibility(View.GONE);
        pauseResumeButton.setVisibility(View.VISIBLE);
        lapResetButton.setVisibility(View.VISIBLE);
        // Both animations start from translation 0 and run for 500 ms, sliding pause/resume 240 px
        // right and lap/reset 240 px left.
        ObjectAnimator animPauseResume = ObjectAnimator.ofFloat(pauseResumeButton,
                "translationX", 0, 240);
        ObjectAnimator animLapReset = ObjectAnimator.ofFloat(lapResetButton,
                "translationX", 0, -240);
        animPauseResume.setDuration(500);
        animLapReset.setDuration(500);
        animPauseResume.start();
        animLapReset.start();
    }

    private void showStartButtons() {
        startButton.setVisibility(View.VISIBLE);
        pauseResumeButton.setVisibility(View.GONE);
        lapResetButton.setVisibility(View.GONE);
        ObjectAnimator animPauseResume = ObjectAnimator.ofFloat(pauseResumeButton, "translationX",
                0, -240);
        ObjectAnimator animLapReset = ObjectAnimator.ofFloat(lapResetButton, "translationX", 0,
                240);
        animPauseResume.setDuration(500);
        animLapReset.setDuration(500);
        animPauseResume.start();
        animLapReset.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lap_reset) { // lap while running, reset otherwise
            if (running) {
                // A lap records the time shown at the last tick, not the current clock.
                // substring(6, 8) takes the hundredths, as the lap row reads them. For example,
                // 1,234 ms formats as 00:01.234 and 1,005 ms as 00:01.005, which give millis 23
                // and 0.
                String timeStr = timeFormat.format(elapsedDate);
                minutes = Integer.parseInt(timeStr.substring(0, 2));
                seconds = Integer.parseInt(timeStr.substring(3, 5));
                millis = Integer.parseInt(timeStr.substring(6, 8));
                StopWatch stopWatch = new StopWatch();
                stopWatch.setMinute(minutes);
                stopWatch.setSecond(seconds);
                stopWatch.setMillis(millis);
                lapAdapter.addLap(stopWatch);
                lapRecycler.smoothScrollToPosition(0);
                UsageConstant.pv("/APP/STOPWATCH_LAP");
            } else {
                // This branch is reached only after a pause, since the button is hidden before the
                // first start. The tick loop has already stopped, and the next start sets a fresh
                // startTime.
                running = false;
                paused = true;
                minutes = seconds = millis = 0;
                // Same eight-character shape as the ticking display, so the text width does not
                // change on reset.
                countDownView.setText("00:00.00");
                // The lap count is logged before clearLaps empties the list.
                UsageConstant.pv("/APP/STOPWATCH_LAP_NUM", String.valueOf(lapAdapter.getLapCount()));
                lapAdapter.clearLaps();
                showStartButtons();
                UsageConstant.pv("/APP/STOPWATCH_RESET");
            }
        }

        if (v.getId() == R.id.start) {// stop -> start
            if (!running) {
                // paused is cleared before tick() is called, so the first tick draws and posts
                // again instead of stopping.
                startTime = System.currentTimeMillis();
                paused = false;
                running = true;
                pauseResumeButton.setText(getString(R.string.pause));
                lapResetButton.setText(getString(R.string.lap));
                pauseResumeButton.setTextColor(context.getResources().getColor(R.color.red));
                lapResetButton.setTextColor(context.getResources().getColor(R.color.green));
                showRunningButtons();
                tick();
                UsageConstant.pv("/APP/STOPWATCH_START");
                UsageConstant.flyerPv("/APP/STOPWATCH_START");
            }
        }

        if (v.getId() == R.id.pause_resume) {// pause and continue
            if (paused) { // pause -> resume
                paused = false;
                running = true;
                // Example: startTime 1,000, paused at 6,000 with 5 s shown, resumed at 9,000.
                // startTime becomes 4,000, so at 9,000 the display still reads 5 s and goes on
                // from there.
                startTime += System.currentTimeMillis() - pauseTime;
                pauseResumeButton.setText(getString(R.string.pause));
                lapResetButton.setText(getString(R.string.lap));
                pauseResumeButton.setTextColor(context.getResources().getColor(R.color.red));
                lapResetButton.setTextColor(context.getResources().getColor(R.color.green));
                tick();
                UsageConstant.pv("/APP/STOPWATCH_CONTINUE");
            } else { // resume -> pause
                paused = true;
                running = false;
                // The span measured from here to the next resume is added to startTime.
                pauseTime = System.currentTimeMillis();
                // The pause button now reads Resume and the lap button reads Reset. The next
                // lap_reset click then takes the reset branch because running is false.
                pauseResumeButton.setTextColor(context.getResources().getColor(R.color.green));
                lapResetButton.setTextColor(context.getResources().getColor(R.color.text_0));
                pauseResumeButton.setText(getString(R.string.resume));
                lapResetButton.setText(getString(R.string.reset));
                UsageConstant.pv("/APP/STOPWATCH_PAUSE");
            }
        }
    }
}
