/*
 * A theme screen with two tabs, hot and local, held in a ViewPager linked to a SlidingTabLayout.
 * Each tab is a FragmentTheme page that reports skin clicks back here, and a click opens that
 * skin's preview through Navigator and logs it. Data changes are passed on to both pages. A
 * visibility hint is passed only to the page showing, so it can reload. Tab bar colours come from
 * the current SkinTheme, set when views are built and again in refreshTheme.
 */
package com.norsadex.digital.timer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.interfaces.SkinListener;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.Skin;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.theme.SkinManager;
import com.norsadex.digital.timer.theme.SkinTheme;

import java.util.ArrayList;

import vip.frendy.tablayout.SlidingTabLayout;
import vip.frendy.tablayout.listener.OnPageSelectListener;

public class FragmentThemeContent extends BaseFragment implements ViewPager.OnPageChangeListener, SkinListener {
    public static FragmentThemeContent newInstance() {
        return new FragmentThemeContent();
    }

    private SlidingTabLayout tabLayout;
    private ViewPager contentPager;
    /**
     * Matched by index with pages: 0 is hot and 1 is local. The pager adapter reads both lists
     * with the same position.
     */
    private ArrayList<CharSequence> pageTitles = new ArrayList<CharSequence>();
    private ArrayList<BaseFragment> pages = new ArrayList<>();
    private Context context;
    /**
     * Set in onCreateView before the views are built, so setUserVisibleHint ignores hints that
     * arrive before any view exists.
     */
    private boolean viewCreated = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the theme screen clears the red-dot flag; initViews clears it again.
        if (PreferencesHelper.isShowedThemeRedDot()) {
            PreferencesHelper.setThemeRedDotShowed(false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_content;
    }

    @Override
    protected void initViews() {
        // The tab bar takes its colours from the skin in use, and refreshTheme repeats this when
        // the skin changes.
        SkinTheme theme = SkinManager.getInstance().getTheme();
        tabLayout = rootView.findViewById(R.id.theme_tabs);
        contentPager = rootView.findViewById(R.id.theme_content);
        contentPager.addOnPageChangeListener(this);
        tabLayout.setTextSelectColor(theme.getForegroundColor());
        tabLayout.setTextUnselectColor(theme.getForegroundColor());
        tabLayout.setIndicatorColor(theme.getForegroundColor());
        tabLayout.setBackgroundColor(theme.getTabbarColor());
        if (PreferencesHelper.isShowedThemeRedDot()) {
            PreferencesHelper.setThemeRedDotShowed(false);
        }
        setupPages();
    }

    private void setupPages() {
        Bundle hotBundle = new Bundle();
        hotBundle.putInt(FragmentTheme.themeTypeKey, FragmentTheme.TYPE_HOT);
        // Each page gets this fragment as its SkinListener, so a click on any grid item reaches
        // onSkinSelected.
        pages.add(FragmentTheme.newInstance(hotBundle, this));
        Bundle localBundle = new Bundle();
        localBundle.putInt(FragmentTheme.themeTypeKey, FragmentTheme.TYPE_LOCAL);
        pages.add(FragmentTheme.newInstance(localBundle, this));
        pageTitles.add(getString(R.string.theme_hot));
        pageTitles.add(getString(R.string.theme_local));

        // Pages are added through this fragment's child fragment manager.
        contentPager.setAdapter(new ThemePagerAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(contentPager);

        // The hot page shows first, so its view is logged here; the select listener logs tab
        // changes after that.
        UsageConstant.pv("/APP/THEME_HOT", "1");
        tabLayout.setOnPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    UsageConstant.pv("/APP/THEME_HOT", "1");
                } else {
                    UsageConstant.pv("/APP/THEME_LOCAL");
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser) {
                PreferencesHelper.setHasGoIntoTheme(true);
                // Only the visible page gets the hint. It then clears and reloads its skins, and
                // the hidden page is left alone.
                if (contentPager != null && contentPager.getCurrentItem() == 1) {
                    pages.get(1).setUserVisibleHint(isVisibleToUser);
                } else if (contentPager != null && contentPager.getCurrentItem() == 0) {
                    pages.get(0).setUserVisibleHint(isVisibleToUser);
                }

            }
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Serves the fragments from pages by position. FragmentPagerAdapter asks getItem only when the
     * child fragment manager has no fragment for that position yet.
     */
    private class ThemePagerAdapter extends FragmentPagerAdapter {

        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return pageTitles.get(position);
        }
    }

    /**
     * Registered in initViews, but no page change needs any action here; tab logging goes through
     * the tab layout's own listener.
     */
    @Override
    public void onPageScrolled(final int position,
                               final float positionOffset,
                               final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onSkinSelected(Skin skin) {
        Navigator.openThemePreview(context, skin, false);
        UsageConstant.pv("/APP/THEME_CLICK", String.valueOf(skin.getId()));
        UsageConstant.flyerPv("/APP/THEME_CLICK");
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        for (BaseFragment page : pages) {
            page.onDataChanged();
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        SkinTheme theme = SkinManager.getInstance().getTheme();
        // refreshTheme may come before initViews has found the tab layout, so the recolouring
        // waits for the view to exist.
        if (tabLayout != null) {
            tabLayout.setTextSelectColor(theme.getForegroundColor());
            tabLayout.setTextUnselectColor(theme.getForegroundColor());
            tabLayout.setIndicatorColor(theme.getForegroundColor());
            tabLayout.setBackgroundColor(theme.getTabbarColor());
        }
    }
}
