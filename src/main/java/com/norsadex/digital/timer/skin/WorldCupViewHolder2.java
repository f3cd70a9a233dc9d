/*
 * Shows the two teams of a World Cup alarm as names and flag images. Unlike the other match
 * holders, it keeps no alarm and sets no click or switch handling.
 */
package com.norsadex.digital.timer.skin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.model.entity.WorldCupImgBaseUrl;
import com.norsadex.digital.timer.utils.ImageLoader;

public class WorldCupViewHolder2 extends WorldCupViewHolder{

    private TextView leftNameView;
    private TextView rightNameView;
    private ImageView leftIconView;
    private ImageView rightIconView;

    public WorldCupViewHolder2(View itemView) {
        super(itemView);
        leftNameView = itemView.findViewById(R.id.alarm_country_left_name);
        rightNameView = itemView.findViewById(R.id.alarm_country_right_name);
        leftIconView = itemView.findViewById(R.id.alarm_country_left_icon);
        rightIconView = itemView.findViewById(R.id.alarm_country_right_icon);
    }

    public void bind(WorldCupAlarm alarm) {
        leftNameView.setText(alarm.getCountryLeft());
        rightNameView.setText(alarm.getCountryRight());
        // The flag URL is the shared image base URL, then the team name with all spaces removed,
        // then .png; for "Costa Rica" the file part is "CostaRica.png".
        // R.mipmap.world_cup_place_holder is passed as the placeholder.
        ImageLoader.loadImage(leftIconView, WorldCupImgBaseUrl.getInstance().getImgBaseUrl()
                + alarm.getCountryLeft().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
        ImageLoader.loadImage(rightIconView, WorldCupImgBaseUrl.getInstance().getImgBaseUrl()
                + alarm.getCountryRight().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
    }
}
