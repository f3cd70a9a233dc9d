/*
 * Hosts a two-tab theme browser with a hot tab and a local tab. Each tab is a FragmentTheme built
 * with its type in a Bundle and with this activity as its SkinListener. Fragments and titles are
 * filled in parallel, so index 0 is hot and index 1 is local, and both the pager adapter and the
 * page-view tracking rely on that order. Picking a skin opens its preview, and a finished download
 * tells every tab to reload.
 */
package com.norsadex.digital.timer.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.fragment.BaseFragment;
import com.norsadex.digital.timer.fragment.FragmentTheme;
import com.norsadex.digital.timer.interfaces.SkinListener;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.Skin;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.daltedex.util.StatusBarUtil;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;
import vip.frendy.tablayout.SlidingTabLayout;
import vip.frendy.tablayout.listener.OnPageSelectListener;

public class ThemeActivity extends BaseActivity implements SkinListener {

    private Toolbar toolbar;

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Built once in setupPages and handed out by the adapter. onThemeDownloaded also walks this
     * list, so a tab missing from it would not refresh.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * Uses the same indices as fragments; getPageTitle reads titles.get(position), so both lists
     * must stay the same length.
     */
    private ArrayList<CharSequence> titles = new ArrayList<>();

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        StatusBarCompat.translucentStatusBar(this, true);
        toolbar = findViewById(com.daltedex.business.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        StatusBarUtil.setToolbarPadding(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        // Opening this screen clears the stored red-dot flag when it is set.
        if (PreferencesHelper.isShowedThemeRedDot()) {
            PreferencesHelper.setThemeRedDotShowed(false);
        }
        setupPages();
    }

    private void setupPages(){
        viewPager = findViewById(R.id.content);
        tabLayout = findViewById(R.id.tabs);
        Bundle hotBundle = new Bundle();
        hotBundle.putInt(FragmentTheme.themeTypeKey, FragmentTheme.TYPE_HOT);
        fragments.add(FragmentTheme.newInstance(hotBundle, this));
        Bundle localBundle = new Bundle();
        localBundle.putInt(FragmentTheme.themeTypeKey, FragmentTheme.TYPE_LOCAL);
        fragments.add(FragmentTheme.newInstance(localBundle, this));
        titles.add(getString(R.string.theme_hot));
        titles.add(getString(R.string.theme_local));
        viewPager.setAdapter(new ThemeFragmentAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        // The first tab shown is index 0, so the hot page view is counted here; the listener below
        // counts later tab switches.
        UsageConstant.pv("/APP/THEME_HOT");

        tabLayout.setOnPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    UsageConstant.pv("/APP/THEME_HOT");
                }else {
                    UsageConstant.pv("/APP/THEME_LOCAL");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar back arrow acts as the system back, and super is still called
            // afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSkinSelected(Skin skin) {
        // Skin clicks arrive from either tab's fragment through SkinListener. The skin id goes
        // into the page view, while flyerPv records the click without it.
        Navigator.openThemePreview(this, skin, false);
        UsageConstant.pv("/APP/THEME_CLICK", String.valueOf(skin.getId()));
        UsageConstant.flyerPv("/APP/THEME_CLICK");
    }

    /**
     * After a download, every tab runs onDataChanged so the hot and local lists reload.
     */
    @Override
    public void onThemeDownloaded() {
        super.onThemeDownloaded();
        for (BaseFragment f : fragments) {
            f.onDataChanged();
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for pages the FragmentManager does not already hold,
     * so these prebuilt instances are used when a page is first created.
     */
    private class ThemeFragmentAdapter extends FragmentPagerAdapter {

        public ThemeFragmentAdapter(FragmentManager fm) {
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

}
