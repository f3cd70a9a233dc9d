/*
 * Shows one match of two countries with flag icons, names and a pick toggle for each side. bind
 * casts the item to WorldCup16Group and draws each side's pick image and icon border from the
 * group's flags. A tap flips one flag, reports the country name and its new state to the
 * StringBooleanCallback, then makes the WorldCupAdapter rebind the row.
 */
package com.norsadex.digital.timer.skin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.WorldCupAdapter;
import com.norsadex.digital.timer.interfaces.StringBooleanCallback;
import com.norsadex.digital.timer.model.entity.WorldCup16Group;
import com.norsadex.digital.timer.model.entity.WorldCupImgBaseUrl;
import com.norsadex.digital.timer.model.entity.interf.IWorldCup;
import com.norsadex.digital.timer.utils.ImageLoader;
import com.daltedex.app.utils.DensityUtils;

public class WorldCup16MatchViewHolder extends WorldCupViewHolder implements View.OnClickListener {
    private WorldCup16Group group;
    private Context context;
    private TextView leftName;
    private TextView rightName;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView leftSelect;
    private ImageView rightSelect;
    private StringBooleanCallback listener;
    private WorldCupAdapter adapter;
    /**
     * Set by bind and used by onClick as the row to refresh.
     */
    private int position;

    public WorldCup16MatchViewHolder(View itemView, StringBooleanCallback listener, WorldCupAdapter adapter) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        this.adapter = adapter;
        leftName = itemView.findViewById(R.id.country_left_name);
        rightName = itemView.findViewById(R.id.country_right_name);
        leftIcon = itemView.findViewById(R.id.country_left_icon);
        rightIcon = itemView.findViewById(R.id.country_right_icon);
        leftSelect = itemView.findViewById(R.id.select_left);
        rightSelect = itemView.findViewById(R.id.select_right);
        leftSelect.setOnClickListener(this);
        // Both toggles share this holder as their click listener; onClick tells them apart by view
        // id.
        rightSelect.setOnClickListener(this);

    }

    public void bind(IWorldCup cup, int position) {
        this.group = (WorldCup16Group) cup;
        this.position = position;
        leftSelect.setImageResource(group.isLeftSelected()?R.mipmap.world_cup_choosed:R.mipmap.world_cup_no_choose);
        // Each side is read on its own, so nothing here stops both from being picked.
        int rightResult = group.isRightSelected()?R.mipmap.world_cup_choosed:R.mipmap.world_cup_no_choose;
        tintStroke((GradientDrawable)leftIcon.getBackground(),group.isLeftSelected());
        tintStroke((GradientDrawable)rightIcon.getBackground(),group.isRightSelected());
        rightSelect.setImageResource(rightResult);
        leftName.setText(group.getCountryLeft());
        rightName.setText(group.getCountryRight());
        // The URL is the base URL plus the country name with every space removed plus .png, so
        // South Korea gives SouthKorea.png; the placeholder shows until the image loads.
        ImageLoader.loadImage(leftIcon, WorldCupImgBaseUrl.getInstance().getImgBaseUrl()+group.getCountryLeft().replaceAll(" ","")+".png",R.mipmap.world_cup_place_holder);
        ImageLoader.loadImage(rightIcon, WorldCupImgBaseUrl.getInstance().getImgBaseUrl()+group.getCountryRight().replaceAll(" ","")+".png",R.mipmap.world_cup_place_holder);
    }

    private void tintStroke(GradientDrawable drawable, boolean isSelect) {
        int color;
        if (isSelect) {
            color = context.getResources().getColor(R.color.colorAccent);
        } else {
            color = context.getResources().getColor(R.color.trans_color);
        }
        // The icons share their background resource: only this icon's own copy changes.
        drawable.mutate();
        // Picked icons get a 1 dp colorAccent border, the others a 1 dp trans_color one.
        drawable.setStroke(DensityUtils.dpToPx(context,1.0f),color);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_left){
            group.setLeftSelected(!group.isLeftSelected());
            // The listener receives the flag after it has been flipped, so true means the country
            // was just picked.
            listener.onResult(group.getCountryLeft(),group.isLeftSelected());

        }
        if (v.getId() == R.id.select_right){
            group.setRightSelected(!group.isRightSelected());
            listener.onResult(group.getCountryRight(),group.isRightSelected());
        }

        // Runs after any click, so the adapter rebinds this row and the images and borders match
        // the new flags.
        adapter.notifyItemChanged(position);
    }
}
