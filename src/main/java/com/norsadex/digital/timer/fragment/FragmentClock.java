/*
 * Hosts three pages, alarm, timer and stopwatch, in a ViewPager under a themed sliding tab bar.
 * initViews builds the titles and fragment lists in the same order, because the adapter reads both
 * by position, and the adapter hands out those fixed instances. Integer values received through
 * onValueChanged are forwarded to the timer page, and visibility hints go to the alarm page.
 * refreshTheme repaints the tab bar from the current SkinManager theme.
 */
package com.norsadex.digital.timer.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.interfaces.IntCallback;
import com.norsadex.digital.timer.theme.SkinManager;
import com.norsadex.digital.timer.theme.SkinTheme;

import java.util.ArrayList;

import vip.frendy.tablayout.SlidingTabLayout;

public class FragmentClock extends BaseFragment implements ViewPager.OnPageChangeListener, IntCallback {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter pagerAdapter;
    private ArrayList<CharSequence> titles = new ArrayList<>();
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private FragmentTimer timerFragment;
    private FragmentAlarm alarmFragment;
    private IntCallback pageListener;

    public static FragmentClock newInstance() {
        return new FragmentClock();
    }

    @Override
    protected void initViews() {
        SkinTheme theme = SkinManager.getInstance().getTheme();

        tabLayout = rootView.findViewById(R.id.clock_tabs);
        viewPager = rootView.findViewById(R.id.clock_content);
        viewPager.addOnPageChangeListener(this);

        titles.add(getString(R.string.alarm));
        titles.add(getString(R.string.timer));
        titles.add(getString(R.string.stopWatch));
        tabLayout.setTextSelectColor(theme.getForegroundColor());
        tabLayout.setTextUnselectColor(theme.getForegroundColor());
        tabLayout.setIndicatorColor(theme.getForegroundColor());
        tabLayout.setBackgroundColor(theme.getTabbarColor());

        timerFragment = FragmentTimer.newInstance();
        alarmFragment = FragmentAlarm.newInstance();
        // onValueChanged forwards here, so it must not be called before initViews has run; until
        // then pageListener is null.
        pageListener = timerFragment;
        fragments.add(alarmFragment);
        fragments.add(timerFragment);
        fragments.add(FragmentStopWatch.newInstance());

        pagerAdapter = new TabAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page's fragment attached while swiping
        // between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock;
    }

    @Override
    protected void initData() {

    }

    public FragmentAlarm getAlarmFragment() {
        // Relies on the alarm page being added first; it returns null before initViews fills the
        // list.
        if (fragments.size() > 0) {
            return (FragmentAlarm) fragments.get(0);
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * FragmentPagerAdapter asks getItem only for positions it has not yet attached, and here each
     * position always maps to the same prebuilt fragment and title.
     */
    private class TabAdapter extends FragmentPagerAdapter {


        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onValueChanged(int value) {
        pageListener.onValueChanged(value);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        SkinTheme theme = SkinManager.getInstance().getTheme();
        // The tab bar exists only after the view has been created, so a theme change before that
        // is skipped; initViews reads the theme itself later.
        if (tabLayout != null) {
            tabLayout.setTextSelectColor(theme.getForegroundColor());
            tabLayout.setTextUnselectColor(theme.getForegroundColor());
            tabLayout.setIndicatorColor(theme.getForegroundColor());
            tabLayout.setBackgroundColor(theme.getTabbarColor());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // alarmFragment is set only in initViews, so hints that arrive earlier are not passed on.
        if (alarmFragment != null) {
            alarmFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
