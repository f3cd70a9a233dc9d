/*
 * onCreate reads the WorldCupAlarm that fired from the "world_cup_alarm" extra and shows its
 * kick-off in local time. It lists the enabled reminders that share its match time and records
 * them as rung. It then starts the reminder's ringtone. The close button routes through
 * onBackPressed, so closing by button or by back both stop playback before the screen finishes.
 */
package com.norsadex.digital.timer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.WorldCupRingAdapter;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.daltedex.util.TimeFormat;

import java.util.List;

/**
 * Match reminder ringing over the lock screen, opened by AlarmsReceiver (ACTION_WORLD_CUP_RING)
 * before kick-off. Lists every reminded match starting at that time and plays the reminder's
 * ringtone at its volume until closed; the matches shown are recorded as rung.
 */
public class WorldCupRingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_world_cup_ring);

        WorldCupAlarm alarm = (WorldCupAlarm) getIntent().getSerializableExtra("world_cup_alarm");
        TextView kickoff = findViewById(R.id.kickoff);
        kickoff.setText(getString(R.string.world_cup_ring_kickoff,
                TimeFormat.toLocalTimeText(alarm.getBeijingDate())));

        // An empty result still shows the alarm that fired, so the screen always lists at least
        // one match.
        List<WorldCupAlarm> matches = WorldCupAlarm.queryByMatchTimeAndEnabled(this, alarm.getTime());
        if (matches.isEmpty()) {
            matches.add(alarm);
        }
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new WorldCupRingAdapter(matches));
        // The rung matches are recorded as finished and removed, as for a match already started.
        AlarmsReceiver.recordRungMatches(this, matches);

        findViewById(R.id.close).setOnClickListener(v -> onBackPressed());

        final float volume = alarm.getVolume();
        // The volume is applied in the callback RingtonePlayer hands its MediaPlayer to, with the
        // same value on left and right so both channels match.
        RingtonePlayer.getInstance().playRingtone(this, alarm.getRingtone(),
                mp -> mp.setVolume(volume, volume));
    }

    @Override
    public void onBackPressed() {
        RingtonePlayer.getInstance().stopPlayback();
        super.onBackPressed();
    }
}
