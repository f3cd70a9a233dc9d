/*
 * Binds one match reminder row: the local day and time, both team names and flag images, an enable
 * switch and a share button. bind stores the alarm and the split date text, which the share click
 * and the switch handler read later. A user toggle saves the alarm's new enabled state. Switching
 * off also tells the BooleanCallback, or logs a usage event when there is no callback.
 */
package com.norsadex.digital.timer.skin;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.interfaces.BooleanCallback;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.WorldCupImgBaseUrl;
import com.norsadex.digital.timer.utils.ImageLoader;
import com.norsadex.digital.timer.utils.ShareUtils;
import com.daltedex.util.TimeFormat;
import com.kyleduo.switchbutton.SwitchButton;

public class WorldCupReminderViewHolder extends WorldCupViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;
    private BooleanCallback listener;
    private WorldCupAlarm alarm;
    private int position;
    private String[] dateParts;
    private TextView dayView;
    private TextView timeView;
    private TextView leftNameView;
    private TextView rightNameView;
    private TextView shareView;
    private SwitchButton alarmSwitch;
    private ImageView leftIconView;
    private ImageView rightIconView;

    public WorldCupReminderViewHolder(View itemView, BooleanCallback listener) {
        super(itemView);
        this.listener = listener;
        context = itemView.getContext();
        dayView = itemView.findViewById(R.id.alarm_day);
        timeView = itemView.findViewById(R.id.alarm_time);
        leftNameView = itemView.findViewById(R.id.alarm_country_left_name);
        rightNameView = itemView.findViewById(R.id.alarm_country_right_name);
        shareView = itemView.findViewById(R.id.share);
        alarmSwitch = itemView.findViewById(R.id.alarm_switch);
        leftIconView = itemView.findViewById(R.id.alarm_country_left_icon);
        rightIconView = itemView.findViewById(R.id.alarm_country_right_icon);
        // Attached before any bind, so setChecked in bind runs onCheckedChanged whenever the
        // recycled switch state differs from the alarm; that only recolours the switch.
        alarmSwitch.setOnCheckedChangeListener(this);
        shareView.setOnClickListener(this);
    }

    public void bind(WorldCupAlarm alarm, int position) {
        this.alarm = alarm;
        this.position = position;
        // The local time text is split on spaces. The first part is used as the day and the second
        // as the time, so the text needs at least two parts.
        dateParts = TimeFormat.toLocalTimeText(this.alarm.getBeijingDate()).split(" ");
        dayView.setText(dateParts[0]);
        timeView.setText(dateParts[1]);
        leftNameView.setText(this.alarm.getCountryLeft());
        rightNameView.setText(this.alarm.getCountryRight());
        alarmSwitch.setChecked(this.alarm.isEnable());
        // The flag URL is the base URL, then the team name with spaces removed, then .png; "South
        // Korea" gives "SouthKorea.png". R.mipmap.world_cup_place_holder is passed as the
        // placeholder.
        ImageLoader.loadImage(leftIconView, WorldCupImgBaseUrl.getInstance().getImgBaseUrl()
                + this.alarm.getCountryLeft().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
        ImageLoader.loadImage(rightIconView, WorldCupImgBaseUrl.getInstance().getImgBaseUrl()
                + this.alarm.getCountryRight().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share) {
            // Uses the dateParts from the latest bind and puts the time before the day.
            String text = "[" + alarm.getCountryLeft() + "] vs [" + alarm.getCountryRight() + "]will begin at " + dateParts[1] + "," + dateParts[0] + "!";
            ShareUtils.share(context, text);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recolouring runs on every state change, including changes caused by setChecked in bind,
        // because it comes before the early return below.
        if (isChecked) {
            alarmSwitch.setBackColorRes(R.color.world_cup_green);
        } else {
            alarmSwitch.setBackColorRes(R.color.text_0);
        }
        // A bind setting the switch to the alarm's own state is no toggle.
        if (isChecked == alarm.isEnable()) return;

        //save unless the alarm is already enabled
        if (!isChecked || !alarm.isEnable()) {
            // Past the early return, the switch and the alarm disagree, so the alarm takes the
            // switch's state and is saved.
            alarm.setEnable(isChecked);
            WorldCupAlarm.save(context, alarm);
        }

        // setEnable above has made alarm.isEnable() equal isChecked, so this logs only when the
        // switch is turned off and no callback was given.
        if (listener == null && (!isChecked || !alarm.isEnable())) {
            UsageConstant.pv("/APP/WORLDCUP_SCHEDULE_OPEN");
        }
        // The callback hears only about switching off, and it always receives false.
        if (listener != null && !isChecked) {
            listener.onToggled(isChecked);
        }
    }
}
