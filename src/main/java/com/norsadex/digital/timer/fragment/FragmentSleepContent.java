/*
 * Shows sleep music in three tabbed pages, built only after the music data has finished loading.
 * initViews themes the tab bar and sets the page listener, then initData asks DataManager to load
 * the data. On success, setupTabs adds the titles and one FragmentSleepMusic per category. Page
 * selection is logged through UsageConstant. The first time the fragment becomes visible after its
 * view exists, a tip dialog opens once and a preference records it.
 */
package com.norsadex.digital.timer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.model.DataManager;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.sleepmusic.SleepMusicResponse;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.net.callback.ResultCallback;
import com.norsadex.digital.timer.theme.SkinManager;
import com.norsadex.digital.timer.theme.SkinTheme;

import java.util.ArrayList;

import vip.frendy.tablayout.SlidingTabLayout;

public class FragmentSleepContent extends BaseFragment implements ViewPager.OnPageChangeListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<CharSequence> titles = new ArrayList<>();
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Set in initViews. setUserVisibleHint checks it because the pager may deliver visibility
     * hints before this fragment's view exists.
     */
    private boolean initialized = false;

    public static FragmentSleepContent newInstance() {
        return new FragmentSleepContent();
    }

    @Override
    protected void initViews() {
        initialized = true;
        SkinTheme theme = SkinManager.getInstance().getTheme();
        tabLayout = rootView.findViewById(R.id.sleep_tabs);
        viewPager = rootView.findViewById(R.id.sleep_content);
        tabLayout.setTextSelectColor(theme.getForegroundColor());
        tabLayout.setTextUnselectColor(theme.getForegroundColor());
        tabLayout.setIndicatorColor(theme.getForegroundColor());
        tabLayout.setBackgroundColor(theme.getTabbarColor());

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        DataManager.Companion.getInstance().loadSleepMusicData(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onMusicLoaded((SleepMusicResponse) response);
            }

            // A failed load leaves the pager without an adapter, so no tabs appear.
            @Override
            public void onFail(String reason) {
            }

            public void onMusicLoaded(SleepMusicResponse data) {
                // The response itself is not passed on. Each page reads the loaded data back from
                // DataManager. A fragment already gone from its activity builds nothing.
                if (isAdded()) setupTabs();
            }
        });
    }

    /**
     * Titles and bundles follow the same order, so tab 0 is sleep, 1 natural and 2 anti-stress.
     * FragmentSleepMusic maps types 0, 1 and 2 to the sleep sounds, natural and anti-stress lists.
     */
    private void setupTabs() {
        titles.add(getString(R.string.sleep));
        titles.add(getString(R.string.natural));
        titles.add(getString(R.string.anti_stress));


        Bundle bundle = new Bundle();
        bundle.putInt(FragmentSleepMusic.ARG_TYPE, 0);
        fragments.add(FragmentSleepMusic.newInstance(bundle));

        Bundle bundle2 = new Bundle();
        bundle2.putInt(FragmentSleepMusic.ARG_TYPE, 1);
        fragments.add(FragmentSleepMusic.newInstance(bundle2));

        Bundle bundle3 = new Bundle();
        bundle3.putInt(FragmentSleepMusic.ARG_TYPE, 2);
        fragments.add(FragmentSleepMusic.newInstance(bundle3));

        // Each page reads its category from DataManager in its own initData, which is why the
        // pager gets its adapter only after the load has succeeded.
        SleepPagerAdapter adapter = new SleepPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sleep_content;
    }


    /**
     * As in FragmentClock's adapter, every position maps to a fixed fragment and title from the
     * lists filled by setupTabs.
     */
    public class SleepPagerAdapter extends FragmentPagerAdapter {

        public SleepPagerAdapter(FragmentManager fm) {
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
    public void refreshTheme() {
        super.refreshTheme();
        SkinTheme theme = SkinManager.getInstance().getTheme();
        // The null check covers theme changes before initViews, which applies the current theme
        // itself.
        if (tabLayout != null) {
            tabLayout.setTextSelectColor(theme.getForegroundColor());
            tabLayout.setTextUnselectColor(theme.getForegroundColor());
            tabLayout.setIndicatorColor(theme.getForegroundColor());
            tabLayout.setBackgroundColor(theme.getTabbarColor());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are logged one-based, so the first tab sends "1"; other positions log nothing.
        switch (position) {
            case 0:
                UsageConstant.pv("/APP/SLEEPMUSIC_TAB_SHOW", "1");
                break;
            case 1:
                UsageConstant.pv("/APP/SLEEPMUSIC_TAB_SHOW", "2");
                break;
            case 2:
                UsageConstant.pv("/APP/SLEEPMUSIC_TAB_SHOW", "3");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!initialized) {
            return;
        }
        // The flag is cleared before the dialog opens, so the tip shows at most once even if
        // opening fails.
        if (isVisibleToUser) {
            if (PreferencesHelper.isFirstIntoSleep()) {
                PreferencesHelper.setFirstIntoSleep(false);
                showSleepTipDialog();
            }
        }
    }

    private void showSleepTipDialog() {
        // Without an activity the tip is skipped, but the first-visit flag has already been
        // cleared.
        if (getActivity() == null) {
            return;
        }
        Navigator.openDialog(getActivity(), null, 6);
    }

}
