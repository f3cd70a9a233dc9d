/*
 * Shows a three-page ringtone picker whose pages are FragmentRingtone instances, each built with
 * its own ARG_TYPE and backed by a FragmentPagerAdapter over the fragment and title lists.
 * Choosing a ringtone stores it in the shared RingtonePlayer, asks every page to refresh and plays
 * a preview. The first time the third page is selected, storage permissions are requested, and a
 * grant loads music ringtones and reloads that page. Leaving by back or the toolbar sets result
 * code 33 and stops the preview.
 */
package com.norsadex.digital.timer.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.extension.ToastExt;
import com.norsadex.digital.timer.fragment.BaseFragment;
import com.norsadex.digital.timer.fragment.FragmentRingtone;
import com.norsadex.digital.timer.interfaces.RingtoneListener;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.ringtone.entity.Ringtone;
import com.daltedex.util.StatusBarUtil;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;
import vip.frendy.tablayout.SlidingTabLayout;

public class RingtoneActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RingtoneListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private FragmentRingtone ringtoneFragment;
    /**
     * Set to this at construction and used as the context for the preview player.
     */
    private Context context = this;
    private RingtonePagerAdapter pagerAdapter;
    /**
     * Makes the permission request happen at most once per activity instance, even if it is
     * denied.
     */
    private boolean permissionRequested = false;
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * fragments and pageTitles are matched by index; the adapter reads both by page position.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<CharSequence> pageTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);
        StatusBarCompat.translucentStatusBar(this, true);

        // The toolbar id comes from a library resource class, not this app's R.
        toolbar = findViewById(com.daltedex.business.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        StatusBarUtil.setToolbarPadding(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        setupPages();
    }

    private void setupPages() {
        viewPager = findViewById(R.id.content);
        viewPager.addOnPageChangeListener(this);

        tabLayout = findViewById(R.id.tabs);

        Bundle localBundle = new Bundle();
        localBundle.putInt(FragmentRingtone.ARG_TYPE, FragmentRingtone.TYPE_LOCAL);
        fragments.add(FragmentRingtone.newInstance(localBundle, this));

        Bundle systemBundle = new Bundle();
        systemBundle.putInt(FragmentRingtone.ARG_TYPE, FragmentRingtone.TYPE_SYSTEM);
        fragments.add(FragmentRingtone.newInstance(systemBundle, this));

        Bundle musicBundle = new Bundle();
        musicBundle.putInt(FragmentRingtone.ARG_TYPE, FragmentRingtone.TYPE_NONE);
        // Kept as a field so the permission callback can reload this page, which is index 2 in
        // fragments.
        ringtoneFragment = FragmentRingtone.newInstance(musicBundle, this);
        fragments.add(ringtoneFragment);

        pageTitles.add(getString(R.string.ringtone_app));
        pageTitles.add(getString(R.string.ringtone_system));
        pageTitles.add(getString(R.string.ringtone_local));

        pagerAdapter = new RingtonePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns super's result even after handling home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is in place when the activity finishes.
        setResult(33);
        super.onBackPressed();
        RingtonePlayer.Companion.getInstance().stopPlayback();
    }

    @Override
    public void onRingtoneSelected(Ringtone ringtone) {
        RingtonePlayer.Companion.getInstance().setSelectedRingtone(ringtone);
        // Every page is refreshed, not only the visible one, so each shows the new selection.
        for (BaseFragment fragment : fragments) {
            fragment.onPageShown();
        }

        // The prepared callback does nothing; playback is left to the player.
        RingtonePlayer.Companion.getInstance().playRingtone(context, ringtone, new RingtonePlayer.PreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 19 matches the request code used in onPageSelected.
        if (requestCode == 19) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the requested
            // array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                RingtonePlayer.Companion.getInstance().loadMusicRingtones(this, new RingtonePlayer.LoadListener() {
                    @Override
                    public void onMusicLoaded() {
                        // Only the third page is reloaded; onSystemLoaded does nothing.
                        ringtoneFragment.reloadRingtones();
                    }

                    @Override
                    public void onSystemLoaded() {

                    }
                });
            } else {
                ToastExt.show(this, "It need permission to read SDCard");
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Index 2 is the third fragment added in setupPages.
        if (!permissionRequested && position == 2) {
            permissionRequested = true;
            // Requests both storage permissions in one call with code 19.
            ActivityCompat.requestPermissions(this, permissions, 19);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class RingtonePagerAdapter extends FragmentPagerAdapter {

        public RingtonePagerAdapter(FragmentManager fm) {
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
            return pageTitles.get(position);
        }
    }

}
