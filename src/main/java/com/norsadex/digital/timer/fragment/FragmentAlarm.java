/*
 * Runs the alarm home page: a skinned clock header with a ticking time and next-alarm countdown, a
 * list of saved alarms, a banner that shows either an alarm-help tip or a theme-update notice, and
 * a pull-down gesture that opens the bedside clock. initViews finds the views, builds the clock
 * and starts a once-a-second text refresh. initData then fills the list, fetches remote skin
 * config and wires the gesture, so it depends on views that initViews has already assigned. Alarm
 * rows report taps, deletions and switch changes through the listener callbacks. Those callbacks
 * save the alarm, ask the scheduler to reschedule and reload the cached next alarm, which the
 * shared lock guards against the time loop. Two view tags on the banner record which message it
 * should carry, and EventBus messages received between onCreate and onDestroy change them.
 */
package com.norsadex.digital.timer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.AlarmAdapter;
import com.norsadex.digital.timer.alarm.AlarmScheduler;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.extension.AsyncExt;
import com.norsadex.digital.timer.extension.DialogExt;
import com.norsadex.digital.timer.extension.DrawableExt;
import com.norsadex.digital.timer.interfaces.AlarmListener;
import com.norsadex.digital.timer.interfaces.Refreshable;
import com.norsadex.digital.timer.model.DataManager;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.Config;
import com.norsadex.digital.timer.model.entity.Skin;
import com.norsadex.digital.timer.model.entity.Week;
import com.norsadex.digital.timer.model.eventbus.MessageEvent;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.net.callback.ResultCallback;
import com.norsadex.digital.timer.theme.SkinManager;
import com.norsadex.digital.timer.theme.SkinTheme;
import com.norsadex.digital.timer.utils.AppUtils;
import com.norsadex.digital.timer.utils.ImageLoader;
import com.norsadex.digital.timer.utils.SwitchUtils;
import com.norsadex.digital.timer.view.AnalogClock;
import com.norsadex.digital.timer.view.AppBarStateChangeListener;
import com.norsadex.digital.timer.view.DigitalClock;
import com.daltedex.threading.MainThreadRunner;
import com.daltedex.base.util.DimenUtils;
import com.daltedex.util.TimeFormat;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FragmentAlarm extends BaseFragment implements View.OnClickListener, Refreshable, AlarmListener {

    private RecyclerView alarmList;
    private LinearLayout clockContainer;
    private TextView time;
    private TextView nextAlarmText;
    /**
     * Backing list for the adapter. refreshAdapter clears and refills this same instance rather
     * than replacing it, then notifies the adapter, and it may hold one ad placeholder entry at
     * index 1.
     */
    private ArrayList<Alarm> alarms = new ArrayList<>();
    private AlarmAdapter alarmAdapter;
    private ImageView worldCup;
    private View headerView;
    private LinearLayout addClockLayout;
    private TextView addClockText;
    private LinearLayout alarmHelp;
    private TextView question;
    /**
     * While true, each refreshAdapter call inserts the ad placeholder row. refresh() sets it
     * false, and nothing shown sets it back.
     */
    private boolean showAddAd = true;
    private TextView content;
    private AppBarLayout appBar;
    /**
     * Updated by the app bar offset listener. Clock-touch analytics are logged only while this is
     * false.
     */
    private boolean appBarCollapsed = false;
    /**
     * Context saved in onAttach. The world-cup click and the version check in the config callback
     * use it instead of getContext().
     */
    private Context context;
    /**
     * Monitor shared by loadRecentAlarm and updateTimeText, so the cached recentAlarm is not
     * replaced while the time text is reading it.
     */
    private final Object lock = new Object();
    /**
     * Set at the end of initViews. Until then, setUserVisibleHint only forwards the hint to the
     * superclass.
     */
    private boolean viewsInitialized = false;
    private boolean pageHidden = false;
    /**
     * Newer version of the current skin found in the remote config. It is opened in theme preview
     * when the user taps the update notice.
     */
    private Skin updateSkin;
    /**
     * Result of Alarm.queryRecentEnableOne, or null when there is none. Its next valid time drives
     * the countdown text, and it is read and written under lock.
     */
    private Alarm recentAlarm;
    private ImageView bedsideIcon;
    private RelativeLayout clockContentLayout;
    /**
     * Y of the ACTION_DOWN that landed on the bedside icon, in the coordinates of the view that
     * received it. It is 0 when the down landed elsewhere.
     */
    private float startY = 0;
    /**
     * True from a down on the bedside icon until the drag opens the bedside clock or a new down
     * lands elsewhere.
     */
    private boolean touchOnBedside = false;
    /**
     * Set once a drag has opened the bedside clock, and cleared only when the page becomes visible
     * again.
     */
    private boolean bedsideOpened = false;

    public static FragmentAlarm newInstance() {
        return new FragmentAlarm();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy. onMessageEvent is the subscriber method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews() {
        appBar = rootView.findViewById(R.id.app_bar);
        clockContainer = rootView.findViewById(R.id.clock);
        time = rootView.findViewById(R.id.time);
        worldCup = rootView.findViewById(R.id.world_cup);
        alarmHelp = rootView.findViewById(R.id.alarm_help);
        bedsideIcon = rootView.findViewById(R.id.bedside_icon);
        clockContentLayout = rootView.findViewById(R.id.clock_content_rl);
        question = alarmHelp.findViewById(R.id.question);
        content = alarmHelp.findViewById(R.id.alarm_help_content);
        alarmHelp.setOnClickListener(this);
        // Both banner tags start at 0. alarm_help_tag becomes 1 while the help tip is shown, and
        // theme_update_tag becomes 1 when a newer skin is known. Every later (int) cast unboxes
        // these tags, so they must be set before any handler reads them.
        alarmHelp.setTag(R.id.alarm_help_tag, 0);
        alarmHelp.setTag(R.id.theme_update_tag, 0);
        // Needs appBar and clockContainer, which are assigned just above.
        setupListeners();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        alarmList = rootView.findViewById(R.id.list);
        alarmList.setLayoutManager(manager);
        // Inflated with the list as parent but not attached. loadAlarmList later hands it to the
        // adapter as its header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_add_alarm, alarmList, false);
        headerView.findViewById(R.id.layout_add_clock).setOnClickListener(this);
        addClockLayout = headerView.findViewById(R.id.layout_add_clock);
        addClockText = headerView.findViewById(R.id.add_clock);
        nextAlarmText = headerView.findViewById(R.id.next_alarm_main);
        // The world-cup entry follows this switch. onPageHidden and onSwitchConfigUpdate re-apply
        // the same check later.
        boolean switchOn = SwitchUtils.isSw115Open();
        worldCup.setVisibility(switchOn ? View.VISIBLE : View.GONE);
        if (worldCup.getVisibility() == View.VISIBLE) {
            // The impression is logged only when the entry is actually shown.
            UsageConstant.pv("/APP/HOME_WORLDCUP_SHOW");
        }
        worldCup.setOnClickListener(this);
        ImageLoader.loadGif(worldCup, R.drawable.world_cup);
        ImageLoader.loadGif(bedsideIcon, R.drawable.bedside_icon);
        viewsInitialized = true;
        // Loaded before refreshClock because refreshClock starts the time loop, and its first tick
        // reads recentAlarm for the countdown text.
        loadRecentAlarm();
        refreshClock();
    }

    /**
     * Replaces the cached alarm under lock. It is called after every change that can move the next
     * firing time: resume, switching, deletion, the popup choices and expiry detected in
     * updateTimeText.
     */
    private void loadRecentAlarm() {
        synchronized (lock) {
            recentAlarm = Alarm.queryRecentEnableOne(getContext());
        }
    }

    @Override
    protected void initData() {
        // The list is filled first. The remote config request may then flag a theme update, and
        // the bedside gesture is wired last.
        loadAlarmList();
        loadThemeConfig();
        setupBedsideTouch();
    }

    /**
     * Builds the clock face for the current skin into clockContainer and recolours the header
     * texts and icons with the skin's foreground colour. It adds a view without clearing the
     * container, so a caller rebuilding the clock must call removeAllViews first, as onDataChanged
     * does.
     */
    private void refreshClock() {
        final SkinTheme skinTheme = SkinManager.getInstance().getTheme();
        // type 2 is the digital clock skin, every other type is analog
        if (skinTheme.getType() != 2) {
            // Analog face. The listener receives the clock and its background image view, sets
            // either a looping GIF read from the skin's background file or a static drawable, and
            // then gives the clock the three hand drawables.
            AnalogClock.create(getContext(), clockContainer, new AnalogClock.IOnCreatedListener() {
                @Override
                public void onCreated(AnalogClock clock, GifImageView gifImageView) {
                    if (skinTheme.isGifBackground()) {
                        try {
                            GifDrawable gifDrawable = new GifDrawable(new File(skinTheme.getBackgroundPath()));
                            // A loop count of 0 makes the GIF repeat without end.
                            gifDrawable.setLoopCount(0);
                            gifImageView.setImageDrawable(gifDrawable);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        gifImageView.setImageDrawable(skinTheme.getWatchBackground());
                    }
                    clock.init(skinTheme.getHourDrawable(), skinTheme.getMinuteDrawable(), skinTheme.getSecondDrawable());
                }
            });
        } else {
            // Digital face. Every size and offset from the skin is in dp and is converted to
            // pixels before the week, day and number parts are laid out.
            DigitalClock clockView = new DigitalClock(getContext());
            clockView.initDial(skinTheme.isGifBackground(), skinTheme.getBackgroundPath(), skinTheme.getWatchBackground());
            clockView.initWeek(DimenUtils.dpToPx(getContext(), skinTheme.getWeekWidth()), DimenUtils.dpToPx(getContext(), skinTheme.getWeekHeight()), DimenUtils.dpToPx(getContext(), skinTheme.getWeekOffsetX()), DimenUtils.dpToPx(getContext(), skinTheme.getWeekOffsetY()), skinTheme.getWeekDrawables());
            clockView.initDay(DimenUtils.dpToPx(getContext(), skinTheme.getDayWidth()), DimenUtils.dpToPx(getContext(), skinTheme.getDayHeight()), DimenUtils.dpToPx(getContext(), skinTheme.getDayOffsetX()), DimenUtils.dpToPx(getContext(), skinTheme.getDayOffsetY()));
            clockView.initNum(DimenUtils.dpToPx(getContext(), skinTheme.getNumberWidth()), DimenUtils.dpToPx(getContext(), skinTheme.getNumberHeight()), DimenUtils.dpToPx(getContext(), skinTheme.getNumberOffsetX()), DimenUtils.dpToPx(getContext(), skinTheme.getNumberOffsetY()), skinTheme.getNumberDrawables(), skinTheme.getColonDrawable());
            clockContainer.addView(clockView);
        }
        time.setTextColor(skinTheme.getForegroundColor());
        nextAlarmText.setTextColor(skinTheme.getForegroundColor());
        addClockText.setTextColor(skinTheme.getForegroundColor());

        // setCompoundDrawables draws nothing without bounds, so the tinted icon is given its
        // minimum size first.
        Drawable drawable = DrawableExt.getDrawableWithColor(getContext(), skinTheme.getForegroundColor(), R.mipmap.ic_clock);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nextAlarmText.setCompoundDrawables(drawable, null, null, null);

        Drawable addDrawable = DrawableExt.getDrawableWithColor(getContext(), skinTheme.getForegroundColor(), R.mipmap.ic_add_clock);
        addDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        addClockText.setCompoundDrawables(addDrawable, null, null, null);
        addClockLayout.setBackgroundDrawable(skinTheme.getAddDrawable());

        startTimeRefresh();
    }

    // Updates the clock text once a second while the activity is alive
    private void startTimeRefresh() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateTimeText();
        // Posted to the main thread after 1000 ms. Each run schedules the next one, so one call
        // keeps a single chain going.
        MainThreadRunner.postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                startTimeRefresh();
            }
        }, 1000L);
    }

    /**
     * Writes the current time and the countdown. It runs under lock because it may replace
     * recentAlarm partway through.
     */
    private void updateTimeText() {
        synchronized (lock) {
            // When getHourFormat is false, a marker from currentAmPm is appended after a space.
            if (PreferencesHelper.getHourFormat()) {
                time.setText(TimeFormat.currentTime());
            } else {
                time.setText(TimeFormat.currentTime() + " " + TimeFormat.currentAmPm(getContext()));
            }
            // Once the cached alarm's next valid time is in the past, all alarms are rescheduled
            // and the cache is queried again. The countdown below is then taken from the fresh
            // result rather than from an expired time.
            if (recentAlarm != null && recentAlarm.getNextValidTime() < System.currentTimeMillis()) {
                AlarmScheduler.getInstance().rescheduleAll();
                loadRecentAlarm();
            }
            if (recentAlarm == null) {
                // With no enabled alarm, a placeholder string replaces the countdown.
                nextAlarmText.setText(getResources().getString(R.string.placeholder_no_alarm));
            } else {
                nextAlarmText.setText(TimeFormat.formatCountdown(getContext(), recentAlarm.getNextValidTime()));
            }
        }
    }

    /**
     * Runs once, from initData. Alarms come back in ascending order and are appended, and the
     * adapter is built over the same list with this fragment passed for both listener arguments.
     * No ad row is inserted here; only refreshAdapter does that.
     */
    private void loadAlarmList() {
        alarms.addAll(Alarm.queryAllAsc(getContext()));
        alarmAdapter = new AlarmAdapter(alarms, this, this);
        alarmList.setAdapter(alarmAdapter);
        alarmAdapter.setHeaderView(headerView);
    }

    private void loadThemeConfig() {
        // The config is delivered through the callback. Failures are ignored and leave the banner
        // as it was.
        DataManager.Companion.getInstance().loadConfig(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                applyConfig((Config) result);
            }

            @Override
            public void onFail(String errorMessage) {
            }

            public void applyConfig(Config config) {

                // The result can arrive after the fragment has left its activity, and then nothing
                // is touched.
                if (getActivity() == null) {
                    return;
                }

                List<Skin> skinList = parseSkins(config);
                if (skinList.size() > 0) {

                    for (Skin skin : skinList) {
                        // A skin qualifies only if its id equals the current theme and the app's
                        // version code is at least the skin's client version parsed from its
                        // string. For example, version code 40 passes for "38" and fails for "41".
                        // A non-numeric string makes parseInt throw NumberFormatException.
                        if (skin.getId() == PreferencesHelper.getCurrentTheme() && AppUtils.getVersionCode(context) >= Integer.parseInt(skin.getClientVersion())) {
                            // Only a strictly higher version than the stored one counts as an
                            // update. The notice text is shown only when the help tip does not
                            // hold the banner; otherwise just the tag is set, for later.
                            if (skin.getVersion() > PreferencesHelper.getCurrentThemeVersion()) {
                                updateSkin = skin;
                                alarmHelp.setTag(R.id.theme_update_tag, 1);
                                if ((int) alarmHelp.getTag(R.id.alarm_help_tag) != 1) {
                                    question.setVisibility(View.GONE);
                                    alarmHelp.setVisibility(View.VISIBLE);
                                    content.setText(FragmentAlarm.this.getString(R.string.theme_update));
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Returns the skin list of the first data entry. A null config, null or empty data, a null
     * first entry or a null skin list each yield a new empty list, so callers always get a
     * non-null list.
     */
    private List<Skin> parseSkins(Config config) {
        if (config == null || config.getData() == null || config.getData().size() <= 0) {
            return new ArrayList<>();
        }
        Config.DataBean data = config.getData().get(0);
        if (data == null || data.getSkinList() == null || data.getSkinList().size() < 0) {
            return new ArrayList<>();
        }
        return data.getSkinList();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        clockContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!appBarCollapsed) {
                        UsageConstant.pv("/APP/HOME_CLOCK_CLICK");
                    }
                }
                return false;
            }
        });
        // IDLE counts as not collapsed, so only a fully collapsed bar suppresses the clock
        // analytics.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case EXPANDED:
                    case IDLE:
                        appBarCollapsed = false;
                        break;
                    case COLLAPSED:
                        appBarCollapsed = true;
                        break;
                }
            }
        });
        appBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are re-queried on each resume, so changes made on other screens appear, and the
        // cached alarm is reloaded as well.
        refreshAdapter();
        loadRecentAlarm();
        // Restores the theme notice after returning to this page, but only when an update is still
        // flagged and the help tip is not active.
        if ((int) alarmHelp.getTag(R.id.alarm_help_tag) != 1) {
            if ((int) alarmHelp.getTag(R.id.theme_update_tag) == 1) {
                question.setVisibility(View.GONE);
                alarmHelp.setVisibility(View.VISIBLE);
                content.setText(getString(R.string.theme_update));
            }
        }

    }

    /**
     * Does nothing until loadAlarmList has created the adapter. Otherwise it rebuilds the list
     * from the store in ascending order.
     */
    private void refreshAdapter() {
        if (alarmAdapter == null) {
            return;
        }
        ArrayList<Alarm> alarmList = Alarm.queryAllAsc(getContext());
        alarms.clear();
        alarms.addAll(alarmList);
        // Ad placeholder goes right after the first alarm
        if (showAddAd && alarms.size() > 0) {
            Alarm alarm = new Alarm();
            alarm.setAd(true);
            alarms.add(1, alarm);
        }
        alarmAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Null until initViews runs, so a data change before that is ignored.
        if (clockContainer == null) {
            return;
        }
        // The old face is removed first because refreshClock only ever adds a view.
        clockContainer.removeAllViews();
        refreshClock();
    }

    /** A theme was applied: the clock and its colours (onDataChanged) and the alarm rows are skinned anew. */
    @Override
    public void refreshTheme() {
        super.refreshTheme();
        onDataChanged();
        refreshAdapter();
    }

    /**
     * One handler for three views, chosen by id. On the banner, the help tip takes priority: when
     * alarm_help_tag is 1 the help dialog opens and the theme flag is left alone. Only otherwise
     * is a pending theme update consumed.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_add_clock) {
            // Opened with a null alarm and mode 1. A row tap in onAlarmSaved instead passes the
            // alarm with mode 0.
            Navigator.openAlarm(getContext(), null, 1);
            UsageConstant.pv("/APP/HOME_ADD_CLOCK");
            UsageConstant.flyerPv("/APP/HOME_ADD_CLOCK");
        }
        if (view.getId() == R.id.alarm_help) {
            if ((int) alarmHelp.getTag(R.id.alarm_help_tag) == 1) {
                Navigator.openDialog(getContext(), null, 2);
                UsageConstant.pv("/APP/HOME_CLOCKDISABLE_TIPS_CLICK");
            } else if ((int) alarmHelp.getTag(R.id.theme_update_tag) == 1) {
                // The flag is cleared before the preview opens, so onResume does not show the
                // notice again.
                alarmHelp.setTag(R.id.theme_update_tag, 0);
                alarmHelp.setVisibility(View.GONE);
                if (updateSkin != null) {
                    Navigator.openThemePreview(getContext(), updateSkin, true);
                }
            }
        }
        if (view.getId() == R.id.world_cup) {
            String selectTeam = PreferencesHelper.getWorldCupSelectedTeam();
            // With no saved team (null or empty), openWorldCup opens; any saved team opens
            // openWorldCupAlarm.
            if (TextUtils.isEmpty(selectTeam)) {
                Navigator.openWorldCup(context);
            } else Navigator.openWorldCupAlarm(context);
            UsageConstant.pv("/APP/HOME_WORLDCUP_CLICK");
        }
    }

    @Override
    public void onAlarmSaved(Alarm alarm) {
        // Opens the given alarm with mode 0 and logs a list click; no saving happens in this
        // method.
        Navigator.openAlarm(getContext(), alarm, 0);
        UsageConstant.pv("/APP/HOME_CLOCKLIST_CLICK");
        UsageConstant.flyerPv("/APP/HOME_CLOCKLIST_CLICK");
    }

    @Override
    public void onAlarmRemoved(final Alarm alarm) {
        // Asks for confirmation first, and cancel only logs "0". On confirm, removing the alarm
        // from the store and cancelling its schedule run as a background task, and the callback
        // then updates notifications, the cached alarm and the list.
        DialogExt.showDialog(getContext(), "", getString(R.string.dialog_tips_del_alarm),
                getString(R.string.ok), getString(R.string.cancle), new DialogExt.IDialogClickListener() {
                    @Override
                    public void onPositiveClick() {
                        AsyncExt.Companion.doBackground(new AsyncExt.IBackgroundTask<Object>() {
                            @Override
                            public Object run() {
                                // Alarm.delete takes a list, so the single alarm is wrapped in a
                                // one-element list.
                                ArrayList<Alarm> list = new ArrayList<Alarm>() {{
                                    add(alarm);
                                }};
                                Alarm.delete(getContext(), list);
                                AlarmScheduler.getInstance().cancelAlarm(alarm);
                                return null;
                            }

                            @Override
                            public void callback(Object result) {
                                // If the ringing flag is set, this alarm's snooze notification is
                                // cancelled and the flag is cleared.
                                if (PreferencesHelper.getAlarmRing()) {
                                    AlarmScheduler.getInstance().cancelSnoozeNotification(alarm);
                                    PreferencesHelper.setAlarmRing(false);
                                }
                                AlarmScheduler.getInstance().refreshNotification(getContext());
                                // The callback receives run's result, so it follows the delete.
                                // The cache and rows are therefore re-queried only once the alarm
                                // is gone from the store.
                                loadRecentAlarm();
                                refreshAdapter();
                                UsageConstant.pv("/APP/HOME_CLOCKLIST_DELETE", "1");
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick() {
                        UsageConstant.pv("/APP/HOME_CLOCKLIST_DELETE", "0");
                    }
                });
    }

    @Override
    public void onAlarmSwitched(final Alarm alarm, boolean on, final int position) {
        // Turning on saves and reschedules, may show the help tip and opens a dialog for the
        // alarm. Turning off takes one of three paths: repeating alarms go through the turn-off
        // popup, a snoozing alarm has its snooze state cleared, and any other alarm is simply
        // saved and rescheduled.
        if (on) {
            // Clears any next time stored earlier, such as the one set by the skip-once choice in
            // the popup.
            alarm.setNextAlarmTime(0L);
            Alarm.save(getContext(), alarm);
            AlarmScheduler.getInstance().rescheduleAll();
            loadRecentAlarm();
            // The help tip appears only while the help preference is false. Setting its tag to 1
            // gives it priority over a theme notice.
            if (!PreferencesHelper.getAlarmHelp()) {
                alarmHelp.setVisibility(View.VISIBLE);
                question.setVisibility(View.VISIBLE);
                alarmHelp.setTag(R.id.alarm_help_tag, 1);
                content.setText(R.string.alarm_help);
            }
            Navigator.openDialog(getContext(), alarm, 0);
            UsageConstant.pv("/APP/HOME_CLOCKLIST_TURNON");
            UsageConstant.flyerPv("/APP/HOME_CLOCKLIST_TURNON");
        } else {
            UsageConstant.pv("/APP/HOME_CLOCKLIST_TURNOFF");
            UsageConstant.flyerPv("/APP/HOME_CLOCKLIST_TURNOFF");
            if (alarm.isRepeated()) {
                showTurnOffOncePopup(alarm, position);
            } else if (PreferencesHelper.getAlarmRing() && alarm.getSnoozeTimes() > 0) {
                Alarm.save(getContext(), alarm);
                AlarmScheduler.getInstance().rescheduleAll();
                loadRecentAlarm();
                alarm.setEnable(true);
                PreferencesHelper.setAlarmRing(false);
                // The snooze state, its notification and the pending alarm are cleared, then
                // everything is rescheduled once more and the row at position is redrawn.
                AlarmScheduler.getInstance().resetSnooze(alarm);
                AlarmScheduler.getInstance().cancelSnoozeNotification(alarm);
                AlarmScheduler.getInstance().cancelAlarm(alarm);
                AlarmScheduler.getInstance().rescheduleAll();
                if (alarmAdapter != null) {
                    alarmAdapter.notifyItemChanged(position);
                }
            } else {
                Alarm.save(getContext(), alarm);
                AlarmScheduler.getInstance().rescheduleAll();
                loadRecentAlarm();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getMessage() == MessageEvent.EVENT_ALARM_HELP) {
            if (!PreferencesHelper.getAlarmHelp()) {
                // The help tip takes the banner and replaces any theme notice text. It is not
                // shown once the help preference is true.
                alarmHelp.setTag(R.id.alarm_help_tag, 1);
                alarmHelp.setVisibility(View.VISIBLE);
                question.setVisibility(View.VISIBLE);
                content.setText(R.string.alarm_help);
                UsageConstant.pv("/APP/HOME_CLOCKDISABLE_TIPS_SHOW");
            }
        }
        if (event.getMessage() == MessageEvent.EVENT_ALARM_HELP_DISMISS) {
            // When the help tip is dismissed, the banner falls back to a pending theme notice if
            // one is flagged; otherwise it stays hidden.
            alarmHelp.setTag(R.id.alarm_help_tag, 0);
            alarmHelp.setVisibility(View.GONE);
            if ((int) alarmHelp.getTag(R.id.theme_update_tag) == 1) {
                question.setVisibility(View.GONE);
                alarmHelp.setVisibility(View.VISIBLE);
                content.setText(getString(R.string.theme_update));

            }
        }

        // Applying or deleting the updated theme consumes the pending update. If the help tip is
        // not active, the banner is hidden as well; if it is active, only the flag is cleared, so
        // the tip stays visible.
        if (event.getMessage() == MessageEvent.EVENT_ALARM_UPDATE_THEME_APPLY || event.getMessage() == MessageEvent.EVENT_ALARM_UPDATE_THEME_DELETE) {
            if (alarmHelp != null && (int) alarmHelp.getTag(R.id.alarm_help_tag) != 1) {
                if ((int) alarmHelp.getTag(R.id.theme_update_tag) == 1) {
                    alarmHelp.setTag(R.id.theme_update_tag, 0);
                    alarmHelp.setVisibility(View.GONE);

                }
            } else if (alarmHelp != null && (int) alarmHelp.getTag(R.id.alarm_help_tag) == 1 && (int) alarmHelp.getTag(R.id.theme_update_tag) == 1) {
                alarmHelp.setTag(R.id.theme_update_tag, 0);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // After this call the ad row is no longer inserted for this fragment instance.
        showAddAd = false;
        refreshAdapter();
    }

    /**
     * Bottom popup for switching off a repeating alarm, with three choices. The first skips only
     * the next occurrence, and while snoozing it also stops the snooze. The second turns the alarm
     * off, and the third cancels and keeps the alarm on. The window is dimmed until dismissPopup
     * restores it, whether through a choice or an outside dismissal.
     */
    private void showTurnOffOncePopup(final Alarm alarm, final int position) {

        final boolean snoozing;
        // The logged value is 0 for a snoozing alarm and 1 otherwise.
        if (PreferencesHelper.getAlarmRing() && alarm.getSnoozeTimes() > 0) {
            snoozing = true;
            UsageConstant.pv("/APP/HOME_REPEATCLOCK_CLOSETIPS", "0");
        } else {
            UsageConstant.pv("/APP/HOME_REPEATCLOCK_CLOSETIPS", "1");
            snoozing = false;
        }
        // Dim the window while the popup is shown
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        getActivity().getWindow().setAttributes(wlBackground);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_turn_off_once_popup, null);
        final TextView turnOffOnce = contentView.findViewById(R.id.turn_off_once);
        final PopupWindow turnOffPop = new PopupWindow(getContext());
        turnOffPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn_off_once_pop_background));

        turnOffPop.setAnimationStyle(R.style.TurnOffOncePopupAnim);
        turnOffPop.setContentView(contentView);
        turnOffPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        turnOffPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps and Back dismiss a focusable, outside-touchable popup, and that path also
        // runs the dismiss listener.
        turnOffPop.setOutsideTouchable(true);
        turnOffPop.setFocusable(true);
        turnOffPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopup(turnOffPop, wlBackground);
            }
        });

        // Computed once, so the label and the skip action use the same date.
        final Alarm nextAlarm = nextOccurrence(alarm);

        if (snoozing) {
            turnOffOnce.setText(getContext().getString(R.string.turn_off_snooze_alarm));
        } else {
            // The literal "tomorrow" is used only when the occurrence shown is tomorrow.
            boolean tomorrow = TimeFormat.isTomorrow(nextAlarm.getTime());
            // For example, an occurrence the next day reads with its month-day and "tomorrow",
            // while one three days ahead reads with its month-day and weekday name.
            String date = TimeFormat.formatMonthDay(getContext(), nextAlarm.getTime());
            if (tomorrow) {
                turnOffOnce.setText(getContext().getString(R.string.turn_off_once_on, date, "tomorrow"));
            } else {
                turnOffOnce.setText(getContext().getString(R.string.turn_off_once_on, date, TimeFormat.weekdayName(getContext(), nextAlarm.getTime())));

            }
        }
        turnOffOnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(turnOffPop, wlBackground);
                // While snoozing, the snooze, its notification and the pending alarm are cancelled
                // before the skip is stored.
                if (snoozing) {
                    AlarmScheduler.getInstance().resetSnooze(alarm);
                    AlarmScheduler.getInstance().cancelSnoozeNotification(alarm);
                    AlarmScheduler.getInstance().cancelAlarm(alarm);
                }
                // onAlarmSwitched resets this value to 0 when the alarm is turned on again.
                alarm.setNextAlarmTime(nextAlarm.getTime());
                Alarm.save(getContext(), alarm);
                AlarmScheduler.getInstance().rescheduleAll();
                loadRecentAlarm();
                // Only this row is redrawn, by the position the adapter reported.
                if (alarmAdapter != null) {
                    alarmAdapter.notifyItemChanged(position);
                }
                UsageConstant.pv("/APP/HOME_REPEATCLOCK_CLOSEONCE");
            }
        });

        contentView.findViewById(R.id.turn_off_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(turnOffPop, wlBackground);
                // Saves the alarm without changes from this popup and reschedules; its row is not
                // redrawn here.
                Alarm.save(getContext(), alarm);
                AlarmScheduler.getInstance().rescheduleAll();
                loadRecentAlarm();
                UsageConstant.pv("/APP/HOME_REPEATCLOCK_CLOSED");
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(turnOffPop, wlBackground);
                if (alarmAdapter != null) {
                    // The alarm is re-enabled, its row redrawn, and then persisted and
                    // rescheduled. Nothing happens if the adapter is null.
                    alarm.setEnable(true);
                    alarmAdapter.notifyItemChanged(position);
                    Alarm.save(getContext(), alarm);
                    AlarmScheduler.getInstance().rescheduleAll();
                    loadRecentAlarm();

                }
            }
        });
        // Anchored to the fragment's root view at the bottom edge.
        turnOffPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    // Copy of the alarm moved to its next future day that is in the repeat set
    private Alarm nextOccurrence(Alarm alarm) {
        // Walks forward one day at a time: first until the date is no longer before now, then
        // until its weekday is in the repeat set. The original alarm is only read, and the result
        // is a new Alarm with the moved time. The repeat set must hold at least one matching
        // weekday, or the second loop does not end.
        final Alarm nextAlarm = new Alarm();
        nextAlarm.copy(alarm);
        Calendar now = Calendar.getInstance();

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(alarm.getTime());
        // For example, an alarm time of Monday 07:00 seen on Wednesday at 09:00 with repeat days
        // Wednesday and Friday. The first loop passes Tuesday and Wednesday 07:00 and stops at
        // Thursday 07:00, and the second loop moves to Friday 07:00.
        while (date.before(now)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
        }

        HashSet<Week> repeatedDays = alarm.getRepeatedDays();
        while (!repeatedDays.contains(TimeFormat.toWeek(date))) {
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
        nextAlarm.setTime(date.getTimeInMillis());
        return nextAlarm;
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        // Re-read each time the page is hidden, so the entry matches the latest switch state.
        boolean switchOn = SwitchUtils.isSw115Open();
        worldCup.setVisibility(switchOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by MainActivity when the remote switch config changes: re-checks the World Cup entry.
     */
    public void onSwitchConfigUpdate() {
        // The view is null until initViews runs, so calls before that do nothing.
        if (worldCup != null) {
            worldCup.setVisibility(SwitchUtils.isSw115Open() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Dismisses the popup and restores full alpha on the attributes object that
     * showTurnOffOncePopup dimmed.
     */
    private void dismissPopup(PopupWindow turnOffPop, WindowManager.LayoutParams wlBackground) {
        turnOffPop.dismiss();
        wlBackground.alpha = 1.0f;
        getActivity().getWindow().setAttributes(wlBackground);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before initViews finishes, the hint is only forwarded to the superclass.
        if (viewsInitialized) {
            if (isVisibleToUser) {
                pageHidden = false;
                // bedsideOpened is reset whenever the page becomes visible again, so another pull
                // can reopen the bedside clock.
                bedsideOpened = false;
            } else {
                pageHidden = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the page hidden on every pause, in addition to the visibility hint.
        pageHidden = true;
    }

    // Pulling down from the bedside icon opens the bedside clock
    private void setupBedsideTouch() {
        // Two listeners share startY and touchOnBedside. The clock content records a down on the
        // icon, while the root view both records downs and watches moves to open the bedside
        // clock.
        clockContentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw screen coordinates are used because isTouchOnBedside compares against
                    // the icon's on-screen position.
                    if (isTouchOnBedside(event.getRawX(), event.getRawY())) {
                        startY = event.getY();
                        touchOnBedside = true;
                    } else {
                        startY = 0;
                        touchOnBedside = false;
                    }
                }
                return false;
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (isTouchOnBedside(event.getRawX(), event.getRawY())) {
                            startY = event.getY();
                            touchOnBedside = true;
                        } else {
                            startY = 0;
                            touchOnBedside = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!bedsideOpened) {
                            if (touchOnBedside) {
                                // The threshold is DensityUtil.dp2px(100) / 2 pixels. For example,
                                // at density 3 that is 300 / 2 = 150, so a downward drag of more
                                // than 150 px from startY opens the clock. Upward moves give a
                                // negative difference and never trigger it.
                                if (event.getY() - startY > DensityUtil.dp2px(100.0F) / 2) {
                                    // Without an activity nothing opens, and bedsideOpened stays
                                    // false, so a later move can try again.
                                    if (getActivity() != null) {
                                        // bedsideOpened makes one drag open the bedside clock only
                                        // once. touchOnBedside is also cleared, so further moves of
                                        // the same gesture are ignored.
                                        bedsideOpened = true;
                                        touchOnBedside = false;
                                        Navigator.openBedsideClockFromActivity(getActivity(), 2);
                                        UsageConstant.pv("/APP/BEDSIDE_ROPE_CLICK");
                                    }
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    private boolean isTouchOnBedside(float x, float y) {
        // Builds the icon's screen rectangle from getLocationOnScreen and its size, then tests the
        // raw point against it. An icon of zero size gives an empty rectangle, which contains no
        // point, so the result is false.
        int[] location = new int[2];
        bedsideIcon.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1], location[0] + bedsideIcon.getWidth(), location[1] + bedsideIcon.getHeight());
        return rect.contains(x, y);

    }

}
