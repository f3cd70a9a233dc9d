/*
 * Hosts the app's main screen: a bottom tab bar switching between clock, sleep and theme
 * fragments, a side drawer of shortcuts, and a spinning windmill button. The tab titles, icons and
 * fragment tags are kept in parallel lists indexed 0 clock, 1 sleep, 2 theme, which onCreate
 * builds before wiring the fragments either freshly or from the fragment manager after recreation.
 * Theme changes recolour the views and rebuild the tab icons, then pass the refresh on to each
 * fragment. Back presses first check for an enabled alarm in the background and may open a dialog;
 * its answer returns as an EventBus message that either exits, arms the next back press to exit,
 * or jumps to the theme tab.
 */
package com.norsadex.digital.timer.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.AlarmScheduler;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.extension.AsyncExt;
import com.norsadex.digital.timer.extension.DrawableExt;
import com.norsadex.digital.timer.fragment.BaseFragment;
import com.norsadex.digital.timer.fragment.FragmentClock;
import com.norsadex.digital.timer.fragment.FragmentSleepContent;
import com.norsadex.digital.timer.fragment.FragmentThemeContent;
import com.norsadex.digital.timer.interfaces.IntCallback;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.eventbus.MessageEvent;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.theme.SkinManager;
import com.norsadex.digital.timer.theme.SkinTheme;
import com.norsadex.digital.timer.utils.FeedbackUtils;
import com.norsadex.digital.timer.utils.NotificationHelper;
import com.norsadex.digital.timer.utils.ShareUtils;
import com.daltedex.app.base.BackPressRateHelper;
import com.daltedex.util.TimeFormat;
import com.daltedex.business.bbase;
import com.daltedex.business.func.gdpr.GDPRManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.frendy.tablayout.CommonTabLayout;
import vip.frendy.tablayout.entity.DrawableTabEntity;
import vip.frendy.tablayout.listener.CustomTabEntity;
import vip.frendy.tablayout.listener.OnTabSelectListener;

/**
 * 应用首页，包含闹钟界面，主题界面，休眠界面
 */
public class MainActivity extends BaseFragmentActivity implements DrawerLayout.DrawerListener, View.OnClickListener {

  /**
   * Receives every selected tab position; it is assigned the clock fragment only in
   * setupFragments.
   */
  private IntCallback tabSelectListener;

  /**
   * Set in onPause so the next onResume re-applies the fragment visibility hints; false on the
   * first resume, which skips that step.
   */
  private boolean resumePending = false;
  /**
   * Holds the fragments in tab order (clock, sleep, theme), so index 2 is always the theme
   * fragment.
   */
  private ArrayList<Fragment> tabFragments = new ArrayList<>();
  private ImageView drawerIconView;
  private FrameLayout windmillLayout;
  private ImageView windmillAdView;
  private ImageView windmillLeaveView;
  private DrawerLayout drawerLayout;
  private CommonTabLayout bottomTabLayout;
  /**
   * The lists below are parallel: entry i of each describes tab i, and fragmentTags must match the
   * tags used to look fragments up on recreation.
   */
  ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
  ArrayList<Drawable> selectedIcons = new ArrayList<>();
  ArrayList<Drawable> unselectedIcons = new ArrayList<>();
  ArrayList<String> tabTitles = new ArrayList<>();
  ArrayList<String> fragmentTags = new ArrayList<>();

  private FragmentClock clockFragment;
  private FragmentThemeContent themeFragment;
  private FragmentSleepContent sleepFragment;

  private boolean goToTheme = false;
  private boolean goToMusic = false;
  private RotateAnimation windmillAnimation;

  private BackPressRateHelper backPressHelper;
  /**
   * Set by a dialog answer so that the next back press leaves without re-checking alarms.
   */
  private boolean exitConfirmed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    windmillLeaveView = findViewById(R.id.windmill_leave);
    windmillAdView = findViewById(R.id.windmill_ad);

    windmillLayout = findViewById(R.id.windmill);
    bottomTabLayout = findViewById(R.id.bottom_navigation);
    drawerIconView = findViewById(R.id.drawer_icon);
    drawerLayout = findViewById(R.id.drawer_layout);
    drawerLayout.addDrawerListener(this);

    // These extras are read before setupFragments, which uses them to choose the opening tab; they
    // have no effect on a recreated activity.
    goToTheme = getIntent().getBooleanExtra("go_to_theme", false);
    goToMusic = getIntent().getBooleanExtra("go_to_music", false);

    findViewById(R.id.drawer_bedside_clock).setOnClickListener(this);
    findViewById(R.id.drawer_setting).setOnClickListener(this);
    findViewById(R.id.drawer_feedback).setOnClickListener(this);
    findViewById(R.id.drawer_share).setOnClickListener(this);
    drawerIconView.setOnClickListener(this);
    windmillLayout.setOnClickListener(this);
    // Must run before setupFragments or restoreFragments, because both build the tab entities from
    // the lists it fills.
    initTabData();
    // A fresh start builds new fragments; on recreation the three tab fragments are found by their
    // tags instead of being created again.
    if (savedInstanceState == null) {
      setupFragments();
    } else {
      clockFragment = (FragmentClock) getSupportFragmentManager().findFragmentByTag("FragmentClock");
      themeFragment = (FragmentThemeContent) getSupportFragmentManager().findFragmentByTag("FragmentThemeContent");
      sleepFragment = (FragmentSleepContent) getSupportFragmentManager().findFragmentByTag("FragmentSleepContent");
      // Added in the same order as in setupFragments so list indexes still match tab positions.
      tabFragments.add(clockFragment);
      tabFragments.add(sleepFragment);
      tabFragments.add(themeFragment);
      restoreFragments();
    }
    applyThemeColors();
    initWindmillAnimation();
    bbase.permission().showDialogFirstStart(this, true, true, false);
    backPressHelper = new BackPressRateHelper();
    // The first-launch flag is cleared on the first start, so later starts read it as false.
    if (PreferencesHelper.isFirstLaunch()) {
      PreferencesHelper.setFirstLaunch(false);
    }
    showPrivacyPolicyGuide();
    // Registered here and unregistered in onDestroy; onMessageEvent below receives the dialog
    // answers.
    EventBus.getDefault().register(this);
    // Scheduling runs off the main thread; the empty callback means nothing waits on its result.
    AsyncExt.Companion.doBackground(new AsyncExt.IBackgroundTask<Object>() {
      @Override
      public Object run() {
        AlarmScheduler.getInstance().scheduleSleepMusicNotice();
        return null;
      }

      @Override
      public void callback(Object result) {
      }
    });
  }

  // Shows the privacy policy guide dialog to users in EU countries
  private void showPrivacyPolicyGuide() {
    if (bbase.gdpr().isEUCountry()) {
      // All three response callbacks are empty, so the dialog's choice changes nothing in this
      // activity; only tapping the policy link does work.
      bbase.gdpr().showPrivacyPolicyGuideDialog(this, getString(R.string.app_name), true, null, new GDPRManager.OnDialogResponseListener() {
        @Override
        public void onNegativeButtonClick() {
        }

        @Override
        public void onPositiveButtonClick() {

        }

        @Override
        public void onDialogCancel() {

        }
      }, new GDPRManager.OnPrivacyPolicyClickListener() {
        @Override
        public void onClick() {
          Navigator.openUrl(MainActivity.this, "https://privacy.example/policy");
        }
      });
    }


  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Recolours the background, status bar, drawer icon, windmill images and tab bar from the
   * current skin; called on creation and again on every theme change.
   */
  private void applyThemeColors() {
    SkinTheme theme = SkinManager.getInstance().getTheme();
    ImageView imageView = findViewById(R.id.background_img);
    imageView.setImageDrawable(theme.getBackgroundDrawable());
    qiu.niorgai.StatusBarCompat.setStatusBarColor(this, theme.getTabbarColor());
    drawerIconView.setImageDrawable(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.drawer_layout_icon));
    windmillAdView.setImageDrawable(DrawableExt.getDrawableWithColor(this, theme.getWindmillColor(), R.mipmap.windmill));
    windmillLeaveView.setImageDrawable(DrawableExt.getDrawableWithColor(this, theme.getWindmillColor(), R.mipmap.windmill_leave));
    windmillLayout.setBackgroundColor(theme.getTabbarColor());
    drawerIconView.setBackgroundColor(theme.getTabbarColor());
    bottomTabLayout.setBackgroundColor(theme.getTabbarColor());
  }

  private void initWindmillAnimation() {
    // One full turn about the view's centre every 2500 ms at constant speed, repeated without end.
    windmillAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    windmillAnimation.setInterpolator(new LinearInterpolator());
    windmillAnimation.setDuration(2500);
    windmillAnimation.setRepeatCount(Animation.INFINITE);
  }

  /**
   * Tints every tab icon and the tab text with the skin's foreground colour, so selected and
   * unselected states differ only in icon shape.
   */
  private void initTabData() {
    SkinTheme theme = SkinManager.getInstance().getTheme();
    selectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.clock_selected));
    selectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.sleep_selected));
    selectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.theme_selected));
    unselectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.clock_unselect));
    unselectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.sleep_unselect));
    unselectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.theme_unselected));
    tabTitles.add(getString(R.string.clock));
    tabTitles.add(getString(R.string.sleep));
    tabTitles.add(getString(R.string.theme));
    fragmentTags.add("FragmentClock");
    fragmentTags.add("FragmentSleepContent");
    fragmentTags.add("FragmentThemeContent");
    bottomTabLayout.setTextSelectColor(theme.getForegroundColor());
    bottomTabLayout.setTextUnselectColor(theme.getForegroundColor());
  }



  /**
   * 初始化tab+fragment
   */
  private void setupFragments() {
    // Cleared so that calling this again does not leave duplicate fragments in the list.
    tabFragments.clear();
    clockFragment = FragmentClock.newInstance();
    themeFragment = FragmentThemeContent.newInstance();
    sleepFragment = FragmentSleepContent.newInstance();
    bottomTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        // Sets the visibility hint on all three fragments so that only the selected one is marked
        // visible; page views are logged only for the theme and clock tabs.
        if (position == 2) {
          themeFragment.setUserVisibleHint(true);
          sleepFragment.setUserVisibleHint(false);
          clockFragment.setUserVisibleHint(false);
          UsageConstant.pv("/APP/HOME_THEME");
        } else if (position == 0) {
          clockFragment.setUserVisibleHint(true);
          themeFragment.setUserVisibleHint(false);
          sleepFragment.setUserVisibleHint(false);
          UsageConstant.pv("/APP/HOME_CLOCK");
        }
        // A separate check rather than an else-branch; selecting the sleep tab also hides its
        // "new" badge.
        if (position == 1) {
          sleepFragment.setUserVisibleHint(true);
          themeFragment.setUserVisibleHint(false);
          clockFragment.setUserVisibleHint(false);
          bottomTabLayout.hideMsg(1);
        }
        // The clock fragment receives every position, including positions 1 and 2.
        tabSelectListener.onValueChanged(position);
      }

      @Override
      public void onTabReselect(int position) {

      }
    });
    tabSelectListener = clockFragment;
    tabFragments.add(clockFragment);
    tabFragments.add(sleepFragment);
    tabFragments.add(themeFragment);
    tabEntities.clear();
    for (int i = 0; i < tabTitles.size(); i++) {
      tabEntities.add(new DrawableTabEntity(tabTitles.get(i), selectedIcons.get(i), unselectedIcons.get(i)));
    }
    bottomTabLayout.setTabData(tabEntities, this, R.id.content, tabFragments, fragmentTags);
    // If both extras are set, the music check runs second, so tab 1 ends up selected and the music
    // screen opens.
    if (goToTheme) {
      bottomTabLayout.setCurrentTab(2);
    }
    if (goToMusic) {
      bottomTabLayout.setCurrentTab(1);
      Navigator.openPlayMusic(this);
    }

  }

  private void restoreFragments() {
    // tabEntities is always initialised at its declaration, so only a missing tab layout returns
    // early here.
    if (tabEntities == null || bottomTabLayout == null) {
      return;
    }
    tabEntities.clear();
    for (int i = 0; i < tabTitles.size(); i++) {
      tabEntities.add(new DrawableTabEntity(tabTitles.get(i), selectedIcons.get(i), unselectedIcons.get(i)));
    }
    // Unlike setupFragments, this listener only logs and forwards; tabSelectListener is assigned
    // only in setupFragments, so on a recreated activity it is null and the check skips
    // forwarding.
    bottomTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        if (position == 2) {
          UsageConstant.pv("/APP/HOME_THEME");
        } else if (position == 0) {
          UsageConstant.pv("/APP/HOME_CLOCK");
        }
        if (tabSelectListener != null) {
          tabSelectListener.onValueChanged(position);
        }
      }

      @Override
      public void onTabReselect(int position) {

      }
    });
    bottomTabLayout.setTabData(tabEntities, this, R.id.content, tabFragments, fragmentTags);
  }

  /**
   * Rebuilds both icon lists and the tab entities with the new skin's colour, keeping the clock,
   * sleep, theme order.
   */
  private void refreshTabIcons() {
    if (tabEntities == null || bottomTabLayout == null) {
      return;
    }
    SkinTheme theme = SkinManager.getInstance().getTheme();
    selectedIcons.clear();
    unselectedIcons.clear();
    selectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.clock_selected));
    selectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.sleep_selected));
    selectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.theme_selected));
    unselectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.clock_unselect));
    unselectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.sleep_unselect));
    unselectedIcons.add(DrawableExt.getDrawableWithColor(this, theme.getForegroundColor(), R.mipmap.theme_unselected));
    ArrayList<String> titles = new ArrayList<>();
    titles.add(getString(R.string.clock));
    titles.add(getString(R.string.sleep));
    titles.add(getString(R.string.theme));
    bottomTabLayout.setTextSelectColor(theme.getForegroundColor());
    bottomTabLayout.setTextUnselectColor(theme.getForegroundColor());
    tabEntities.clear();
    for (int i = 0; i < titles.size(); i++) {
      tabEntities.add(new DrawableTabEntity(titles.get(i), selectedIcons.get(i), unselectedIcons.get(i)));
    }
    // Passes only the entities, not the fragment list, so the existing fragments stay attached.
    bottomTabLayout.setTabData(tabEntities);
  }

  private void updateTabDots() {
    // Tab 2 shows a plain dot and tab 1 a "new" label, each driven by its own preference and
    // hidden otherwise.
    if (PreferencesHelper.isShowedThemeRedDot()) {
      bottomTabLayout.showDot(2);
    } else {
      bottomTabLayout.hideMsg(2);
    }
    if (PreferencesHelper.isFirstIntoSleep()) {
      bottomTabLayout.showMsg(1, "new");
    } else {
      bottomTabLayout.hideMsg(1);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    updateTabDots();
    // Restarted on each resume so the windmill keeps spinning after the screen returns.
    windmillLeaveView.startAnimation(windmillAnimation);
    if (resumePending) {
      resumePending = false;
      // Re-marks only the current tab's fragment as visible; null checks cover fragments missing
      // after recreation.
      switch (bottomTabLayout.getCurrentTab()) {
        case 0:
          if (clockFragment != null) {
            clockFragment.setUserVisibleHint(true);
          }
          if (themeFragment != null) {
            themeFragment.setUserVisibleHint(false);
          }
          if (sleepFragment != null) {
            sleepFragment.setUserVisibleHint(false);
          }
          break;
        case 1:
          if (sleepFragment != null) {
            sleepFragment.setUserVisibleHint(true);
          }
          if (themeFragment != null) {
            themeFragment.setUserVisibleHint(false);
          }
          if (clockFragment != null) {
            clockFragment.setUserVisibleHint(false);
          }
          break;
        case 2:
          if (themeFragment != null) {
            themeFragment.setUserVisibleHint(true);
          }
          if (sleepFragment != null) {
            sleepFragment.setUserVisibleHint(false);
          }
          if (clockFragment != null) {
            clockFragment.setUserVisibleHint(false);
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Marks that the next onResume follows a pause.
    resumePending = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onThemeChanged() {
    super.onThemeChanged();
    applyThemeColors();
    refreshTabIcons();
    // The clock fragment refreshes only when its alarm fragment exists; the theme and sleep
    // fragments refresh whenever they are present.
    if (clockFragment != null && clockFragment.getAlarmFragment() != null) {
      clockFragment.getAlarmFragment().refreshTheme();
      clockFragment.refreshTheme();
    }
    if (themeFragment != null) {
      themeFragment.refreshTheme();
    }
    if (sleepFragment != null) {
      sleepFragment.refreshTheme();
    }
  }

  @Override
  public void onClick(View view) {
    // The drawer icon and the windmill are handled first; each drawer item then opens its screen,
    // logs a page view and closes the drawer.
    if (view.getId() == R.id.drawer_icon) {
      drawerLayout.openDrawer(Gravity.START);
    } else if (view.getId() == R.id.windmill) {
      bbase.luckwind().showLuckWind();
    }
    if (view.getId() == R.id.drawer_bedside_clock) {
      Navigator.openBedsideClock(this, 1);
        UsageConstant.pv("/APP/SETTING_BEDSIDECLOCK", TimeFormat.formatTime(System.currentTimeMillis()));
      drawerLayout.closeDrawer(Gravity.START);
    }
    if (view.getId() == R.id.drawer_setting) {
      Navigator.openSettings(this);
      UsageConstant.pv("/APP/HOME_SETTING");
      drawerLayout.closeDrawer(Gravity.START);
    }
    if (view.getId() == R.id.drawer_feedback) {
      FeedbackUtils.sendFeedback(this, "feedback@mail.example");
      UsageConstant.pv("/APP/SETTING_FEEDBACK");
      drawerLayout.closeDrawer(Gravity.START);
    }
    if (view.getId() == R.id.drawer_share) {
      ShareUtils.shareApp(this);
      UsageConstant.pv("/APP/SETTING_SHARE");
      drawerLayout.closeDrawer(Gravity.START);
    }
  }

  @Override
  protected boolean isExitMaterialEnable() {
    return true;
  }

  @Override
  public void onBackPressed() {
    // The rate helper may consume the press; otherwise a confirmed exit finishes the activity, and
    // any other press starts the alarm check.
    if (backPressHelper.handleBackPress(this)) {
      return;
    }
    if (exitConfirmed) {
      // Reset before leaving so the flag never carries into a later press.
      exitConfirmed = false;
      super.onBackPressed();
    } else {
      checkAlarmsOnBack();
    }
  }

  @Override
  public void onSwitchConfigUpdate() {
    super.onSwitchConfigUpdate();
    // The switch-config update reaches the alarm fragment only when the clock fragment and its
    // alarm fragment both exist.
    if (clockFragment != null && clockFragment.getAlarmFragment() != null) {
      clockFragment.getAlarmFragment().onSwitchConfigUpdate();
    }
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    UsageConstant.pv("/APP/HOME_LEFTNAV");

  }

  @Override
  public void onThemeDownloaded() {
    super.onThemeDownloaded();
    // Only the visible theme tab is told to reload; index 2 holds the theme fragment, which is
    // cast to BaseFragment to call onDataChanged.
    if (bottomTabLayout.getCurrentTab() == 2) {
      ((BaseFragment) tabFragments.get(2)).onDataChanged();
    }
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {

  }

  @Override
  public void onDrawerClosed(View drawerView) {

  }

  @Override
  public void onDrawerStateChanged(int newState) {

  }

  @Override
  protected void onDestroy() {
    // Reports the alarm count only when it differs from the stored one; for example 3 alarms with
    // 2 enabled log open 2 and close 1.
    ArrayList<Alarm> alarms = Alarm.queryAllAsc(this);
    if (PreferencesHelper.getAlarmNumbers() != alarms.size()) {
      PreferencesHelper.setAlarmNumbers(alarms.size());
        UsageConstant.pv("/APP/HOME_CLOCKLIST_NUM", String.valueOf(alarms.size()));
    }
    int open = 0;
    int close = 0;
    for (Alarm alarm : alarms) {
      if (alarm.isEnable()) {
        open++;
      } else {
        close++;
      }
    }
    // Unregistered before super.onDestroy so no event reaches the activity after destruction.
    EventBus.getDefault().unregister(this);
      UsageConstant.pv("/APP/HOME_CLOCKLIST_NUM_OPEN", String.valueOf(open));
      UsageConstant.pv("/APP/HOME_CLOCKLIST_NUM_CLOSE", String.valueOf(close));
      UsageConstant.pv("/APP/WORLDCUP_ALARM_BEFORE", String.valueOf(PreferencesHelper.getWorldCupAlarmBefore()));
    super.onDestroy();
  }

  /**
   * Looks up the nearest enabled alarm off the main thread, then decides on the main thread
   * whether to exit or open a dialog.
   */
  private void checkAlarmsOnBack() {
    AsyncExt.Companion.doBackground(new AsyncExt.IBackgroundTask<Object>() {
      @Override
      public Object run() {
        return queryRecentAlarm();
      }

      @Override
      public void callback(Object result) {
        Alarm alarm = (Alarm) result;
        // With an enabled alarm, the dialog with code 5 opens only for a user who has never
        // entered the theme screen; otherwise the activity exits. With no enabled alarm, the
        // dialog with code 4 opens.
        if (alarm != null && alarm.isEnable()) {
          if (!PreferencesHelper.hasGoIntoTheme()) {
            Navigator.openDialog(MainActivity.this, null, 5);
          } else {
            // MainActivity.super calls the base back handling directly, skipping this class's
            // override and its alarm check.
            MainActivity.super.onBackPressed();
          }
        } else {
          Navigator.openDialog(MainActivity.this, null, 4);
        }
      }

      public Alarm queryRecentAlarm() {
        return Alarm.queryRecentEnableOne(MainActivity.this);
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent event) {
    // The four messages are the dialog answers; each is compared separately, so one event can
    // match at most one branch.
    if (event.getMessage() == MessageEvent.EVENT_ALARM_NO_VALID_ALARM_NO) {
      NotificationHelper.showNoValidAlarmNotification(this);
      // Leaves right away after showing the notification, without re-running the rate helper or
      // the alarm check.
      super.onBackPressed();
    }
    if (event.getMessage() == MessageEvent.EVENT_ALARM_NO_VALID_ALARM_YES) {
      // Only arms the flag; the user must press back again to leave.
      exitConfirmed = true;
    }
    if (event.getMessage() == MessageEvent.EVENT_ALARM_NEVER_INTO_THEME_NO) {
      super.onBackPressed();
    }
    if (event.getMessage() == MessageEvent.EVENT_ALARM_NEVER_INTO_THEME_YES) {
      // Switches to the theme tab; guarded in case the tab layout is missing.
      if (bottomTabLayout != null) {
        bottomTabLayout.setCurrentTab(2);
      }
    }
  }
}
