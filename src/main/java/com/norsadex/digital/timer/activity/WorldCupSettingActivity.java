/*
 * Lets the user pick the reminder lead time from fixed minute options and saves each pick right
 * away. Each radio button carries its minute value as a tag, which the change listener reads back,
 * so the label text is never parsed. Once a pick is made, RESULT_OK stays set until the activity
 * finishes.
 */
package com.norsadex.digital.timer.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;

/**
 * Chooses how many minutes before kick-off the World Cup reminder rings
 * (PreferencesHelper.WORLD_CUP_ALARM_BEFORE). A change is answered with RESULT_OK.
 */
public class WorldCupSettingActivity extends BaseActivity {

    private static final int[] BEFORE_OPTIONS = {5, 10, 15, 30, 60};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_cup_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        RadioGroup group = findViewById(R.id.before_group);
        int current = PreferencesHelper.getWorldCupAlarmBefore();
        for (int minutes : BEFORE_OPTIONS) {
            RadioButton button = new RadioButton(this);
            button.setText(minutes + " " + getString(R.string.mins));
            button.setTag(minutes);
            // Added first, so the group keeps only one button checked.
            group.addView(button);
            // If the stored value matches no option, for example 20, every button stays unchecked.
            button.setChecked(minutes == current);
        }
        // Registered after the loop, so checking the stored option above neither saves the setting
        // again nor sets a result.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int minutes = (int) radioGroup.findViewById(checkedId).getTag();
                PreferencesHelper.setWorldCupAlarmBefore(minutes);
                setResult(RESULT_OK);
            }
        });
    }
}
