/*
 * Builds a ViewPager over three fixed fragments and links a TabLayout that takes its titles from
 * the adapter. The reminder fragment is kept in a field because it is given the pager and because
 * a successful settings result refreshes it. The teams button replaces this screen instead of
 * stacking on it. The settings screen is opened for a result.
 */
package com.norsadex.digital.timer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.fragment.FragmentWorldCupNews;
import com.norsadex.digital.timer.fragment.FragmentWorldCupReminder;
import com.norsadex.digital.timer.fragment.FragmentWorldCupSchedule;
import com.norsadex.digital.timer.model.UsageConstant;

/**
 * World Cup pages in three tabs: reminders of the chosen teams' matches (0), the full schedule (1,
 * which the reminder page's "check schedule" opens) and news (2). The toolbar opens team choice
 * and the reminder settings.
 */
public class WorldCupAlarmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that matches the settings result in onActivityResult.
     */
    private static final int REQUEST_SETTINGS = 20;

    private FragmentWorldCupReminder reminderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_cup_alarm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.teams).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);

        ViewPager viewPager = findViewById(R.id.content);
        // Given the pager so its "check schedule" action can switch to tab 1.
        reminderFragment = FragmentWorldCupReminder.newInstance(viewPager);
        // Created once and returned by getItem; the fragment order, title order and tab indices
        // used elsewhere must stay in step.
        final Fragment[] pages = {reminderFragment, FragmentWorldCupSchedule.newInstance(),
                FragmentWorldCupNews.newInstance()};
        final int[] titles = {R.string.world_cup_tab_reminder, R.string.world_cup_tab_schedule,
                R.string.world_cup_tab_news};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        UsageConstant.pv("/APP/WORLDCUP_ALARM");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.teams) {
            // The team screen comes back here once the choice is confirmed.
            Navigator.openWorldCup(this);
            // Finishing right away leaves only the team screen until it reopens this one.
            finish();
        } else if (view.getId() == R.id.settings) {
            Navigator.openWorldCupSettings(this, REQUEST_SETTINGS);
            UsageConstant.pv("/APP/WORLDCUP_SETTING");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new "minutes before" value moves the countdown and the armed reminder.
        if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK) {
            // Any other result, including backing out of settings, leaves the reminder page
            // untouched.
            reminderFragment.refresh();
        }
    }
}
