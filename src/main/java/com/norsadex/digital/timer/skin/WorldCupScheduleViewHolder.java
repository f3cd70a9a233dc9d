/*
 * Binds one row of the match schedule: the local time, both team names, flag images, an enable
 * switch and a share button. bind keeps the alarm and its split date text for the share click and
 * the switch handler. A user toggle saves the alarm's new enabled state. Switching off then
 * notifies the BooleanCallback and logs a close event, or logs a different event when no callback
 * was given.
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

public class WorldCupScheduleViewHolder extends WorldCupViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;
    private BooleanCallback listener;
    private WorldCupAlarm alarm;
    private String[] dateParts;
    private TextView timeView;
    private TextView leftNameView;
    private TextView rightNameView;
    private TextView shareView;
    private SwitchButton alarmSwitch;
    private ImageView leftIconView;
    private ImageView rightIconView;

    public WorldCupScheduleViewHolder(View itemView, BooleanCallback listener) {
        super(itemView);
        this.listener = listener;
        context = itemView.getContext();
        timeView = itemView.findViewById(R.id.alarm_time);
        leftNameView = itemView.findViewById(R.id.alarm_country_left_name);
        rightNameView = itemView.findViewById(R.id.alarm_country_right_name);
        shareView = itemView.findViewById(R.id.share);
        alarmSwitch = itemView.findViewById(R.id.alarm_switch);
        leftIconView = itemView.findViewById(R.id.alarm_country_left_icon);
        rightIconView = itemView.findViewById(R.id.alarm_country_right_icon);
        // The listener is attached here, so the setChecked call in bind also runs onCheckedChanged
        // whenever it changes the switch state; that only recolours the switch.
        alarmSwitch.setOnCheckedChangeListener(this);
        shareView.setOnClickListener(this);
    }

    public void bind(WorldCupAlarm alarm, int position) {
        this.alarm = alarm;
        // The text is split on spaces. Only the second part, the time, is shown here, but the
        // share text also uses the first part, the day.
        dateParts = TimeFormat.toLocalTimeText(this.alarm.getBeijingDate()).split(" ");
        timeView.setText(dateParts[1]);
        leftNameView.setText(this.alarm.getCountryLeft());
        rightNameView.setText(this.alarm.getCountryRight());
        alarmSwitch.setChecked(this.alarm.isEnable());
        // Each flag is fetched from the base URL plus the team name without spaces plus .png, with
        // R.mipmap.world_cup_place_holder as the placeholder.
        ImageLoader.loadImage(leftIconView, WorldCupImgBaseUrl.getInstance().getImgBaseUrl()
                + this.alarm.getCountryLeft().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
        ImageLoader.loadImage(rightIconView, WorldCupImgBaseUrl.getInstance().getImgBaseUrl()
                + this.alarm.getCountryRight().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share) {
            String text = "[" + alarm.getCountryLeft() + "] vs [" + alarm.getCountryRight() + "]will begin at " + dateParts[1] + "," + dateParts[0] + "!";
            ShareUtils.share(context, text);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This colouring also runs when bind's setChecked changes a recycled switch, because it
        // comes before the early return.
        if (isChecked) {
            alarmSwitch.setBackColorRes(R.color.world_cup_green);
        } else {
            alarmSwitch.setBackColorRes(R.color.text_0);
        }
        // A bind setting the switch to the alarm's own state is no toggle.
        if (isChecked == alarm.isEnable()) return;

        //save unless the alarm is already enabled
        if (!isChecked || !alarm.isEnable()) {
            // Reaching this point means the switch and the alarm disagree, so the alarm takes the
            // switch's state and is saved.
            alarm.setEnable(isChecked);
            WorldCupAlarm.save(context, alarm);
        }

        // setEnable has just made alarm.isEnable() equal isChecked, so this fires only on
        // switching off with no callback.
        if (listener == null && (!isChecked || !alarm.isEnable())) {
            UsageConstant.pv("/APP/WORLDCUP_SCHEDULE_OPEN");
        }
        // Only switching off reaches the callback, which always receives false; the close event is
        // logged right after.
        if (listener != null && !isChecked) {
            listener.onToggled(isChecked);
            UsageConstant.pv("/APP/WORLDCUP_REMINDER_CLOSE");
        }
    }
}
