/*
 * Shows one knockout pairing of two countries with a round label, flag icons, names and a pick
 * toggle for each side. bind casts the item to WorldCup16Group, sets the label from the round
 * given at construction and from the position, and draws each side's pick image and icon border
 * from the group's selected flags. A tap on either toggle flips that flag on the group and reports
 * the country and its new state to the StringBooleanCallback. It then asks the WorldCupAdapter to
 * rebind this row so the images match.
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

public class WorldCup16GroupViewHolder extends WorldCupViewHolder implements View.OnClickListener {
    private WorldCup16Group group;
    private Context context;
    private TextView groupLabel;
    private TextView leftName;
    private TextView rightName;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView leftSelect;
    private ImageView rightSelect;
    private StringBooleanCallback listener;
    private int round;
    private WorldCupAdapter adapter;
    /**
     * Position from the last bind; onClick uses it to refresh this row.
     */
    private int position;

    public WorldCup16GroupViewHolder(View itemView, StringBooleanCallback listener, int round, WorldCupAdapter adapter) {
        super(itemView);
        this.round =  round;
        this.adapter = adapter;
        context = itemView.getContext();
        this.listener = listener;
        groupLabel = itemView.findViewById(R.id.group);
        leftName = itemView.findViewById(R.id.country_left_name);
        rightName = itemView.findViewById(R.id.country_right_name);
        leftIcon = itemView.findViewById(R.id.country_left_icon);
        rightIcon = itemView.findViewById(R.id.country_right_icon);
        leftSelect = itemView.findViewById(R.id.select_left);
        rightSelect = itemView.findViewById(R.id.select_right);
        leftSelect.setOnClickListener(this);
        rightSelect.setOnClickListener(this);
    }

    public void bind(IWorldCup cup, int position) {
        this.group = (WorldCup16Group) cup;
        this.position = position;
        // Only rounds 16, 8, 4 and 3 set a label; for any other round the text view keeps whatever
        // it showed before.
        if (round == 16){
            groupLabel.setText(context.getString(R.string.round_16));
        }
        if (round == 8){
            groupLabel.setText(context.getString(R.string.round_8));
        }
        if (round == 4){
            groupLabel.setText(context.getString(R.string.round_4));
        }
        // round 3 holds both the third-place match and the final
        if(round == 3){
            if(position == 0){
                groupLabel.setText(context.getString(R.string.round_3));
            }
            if(position == 1){
                groupLabel.setText(context.getString(R.string.round_final));
            }
        }
        // A side counts as picked only by its own flag on the group; both sides may be picked at
        // once, since nothing here clears the other.
        leftSelect.setImageResource(group.isLeftSelected()?R.mipmap.world_cup_choosed:R.mipmap.world_cup_no_choose);
        rightSelect.setImageResource(group.isRightSelected()?R.mipmap.world_cup_choosed:R.mipmap.world_cup_no_choose);
        tintStroke((GradientDrawable)leftIcon.getBackground(),group.isLeftSelected());
        tintStroke((GradientDrawable)rightIcon.getBackground(),group.isRightSelected());
        leftName.setText(group.getCountryLeft());
        rightName.setText(group.getCountryRight());
        // The icon URL is the base URL, then the country name with every space removed, then .png,
        // so Costa Rica gives CostaRica.png after the base; the placeholder shows until the image
        // loads.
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
        // The border is 1 dp wide, converted to pixels for this screen, in colorAccent when picked
        // and trans_color otherwise.
        drawable.setStroke(DensityUtils.dpToPx(context,1.0f),color);
    }



    @Override
    public void onClick(View v) {
        // Both id checks run in turn, but a view has only one id, so at most one side flips per
        // tap.
        if (v.getId() == R.id.select_left){
            group.setLeftSelected(!group.isLeftSelected());
            listener.onResult(group.getCountryLeft(),group.isLeftSelected());

        }
        if (v.getId() == R.id.select_right){
            group.setRightSelected(!group.isRightSelected());
            listener.onResult(group.getCountryRight(),group.isRightSelected());
        }

        // Rebinding redraws the pick images and borders from the toggled flags.
        adapter.notifyItemChanged(position);
    }
}
