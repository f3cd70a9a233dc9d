/*
 * Shows one group of four countries with a name, flag icons, country names and a pick toggle for
 * each country. bind casts the item to WorldCup32Group and draws each country's pick image and
 * icon border from that group's four selected flags. A tap on a toggle flips its flag, reports the
 * country and its new state to the StringBooleanCallback, and has the WorldCupAdapter rebind the
 * row so the images follow. The four slots, one, two, three and four, are all handled alike.
 */
package com.norsadex.digital.timer.skin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.WorldCupAdapter;
import com.norsadex.digital.timer.interfaces.StringBooleanCallback;
import com.norsadex.digital.timer.model.entity.WorldCup32Group;
import com.norsadex.digital.timer.model.entity.WorldCupImgBaseUrl;
import com.norsadex.digital.timer.model.entity.interf.IWorldCup;
import com.norsadex.digital.timer.utils.ImageLoader;
import com.daltedex.app.utils.DensityUtils;

public class WorldCup32GroupViewHolder extends WorldCupViewHolder implements View.OnClickListener {
    private WorldCup32Group group;
    private TextView groupName;
    private ImageView oneIcon;
    private ImageView twoIcon;
    private ImageView threeIcon;
    private ImageView fourIcon;
    private TextView oneName;
    private TextView twoName;
    private TextView threeName;
    private TextView fourName;
    private ImageView oneSelect;
    private ImageView twoSelect;
    private ImageView threeSelect;
    private ImageView fourSelect;
    private Context context;
    private StringBooleanCallback listener;
    private WorldCupAdapter adapter;
    private FrameLayout oneFrame;
    private FrameLayout twoFrame;
    private FrameLayout threeFrame;
    private FrameLayout fourFrame;
    /**
     * Position from the last bind, used by onClick to choose the row to refresh.
     */
    int position;

    public WorldCup32GroupViewHolder(View itemView, StringBooleanCallback listener, WorldCupAdapter adapter) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        this.adapter = adapter;
        groupName = itemView.findViewById(R.id.group_name);
        oneIcon = itemView.findViewById(R.id.country_one_icon);
        twoIcon = itemView.findViewById(R.id.country_two_icon);
        threeIcon = itemView.findViewById(R.id.country_three_icon);
        fourIcon = itemView.findViewById(R.id.country_four_icon);
        oneName = itemView.findViewById(R.id.country_one_name);
        twoName = itemView.findViewById(R.id.country_two_name);
        threeName = itemView.findViewById(R.id.country_three_name);
        fourName = itemView.findViewById(R.id.country_four_name);
        oneSelect = itemView.findViewById(R.id.select_one);
        twoSelect = itemView.findViewById(R.id.select_two);
        threeSelect = itemView.findViewById(R.id.select_three);
        fourSelect = itemView.findViewById(R.id.select_four);
        oneFrame = itemView.findViewById(R.id.group_one_fl);
        twoFrame = itemView.findViewById(R.id.group_two_fl);
        threeFrame = itemView.findViewById(R.id.group_three_fl);
        fourFrame = itemView.findViewById(R.id.group_four_fl);
        // All four toggles share this holder as their click listener and are told apart by id in
        // onClick.
        oneSelect.setOnClickListener(this);
        twoSelect.setOnClickListener(this);
        threeSelect.setOnClickListener(this);
        fourSelect.setOnClickListener(this);
    }

    public void bind(IWorldCup cup, int position) {
        this.position = position;
        // The item must be a WorldCup32Group; the cast throws for any other IWorldCup.
        this.group = (WorldCup32Group) cup;
        groupName.setText(group.getName());
        oneName.setText(group.getCountry_one());
        twoName.setText(group.getCountry_two());
        threeName.setText(group.getCountry_three());
        fourName.setText(group.getCountry_four());
        // Each slot's image depends on its own flag only, so any number of the four, from none to
        // all, can be picked at once.
        oneSelect.setImageResource(group.isOneSelected() ? R.mipmap.world_cup_choosed : R.mipmap.world_cup_no_choose);
        twoSelect.setImageResource(group.isTwoSelected() ? R.mipmap.world_cup_choosed : R.mipmap.world_cup_no_choose);
        threeSelect.setImageResource(group.isThreeSelected() ? R.mipmap.world_cup_choosed : R.mipmap.world_cup_no_choose);
        fourSelect.setImageResource(group.isFourSelected() ? R.mipmap.world_cup_choosed : R.mipmap.world_cup_no_choose);

        // Borders come from the same flags as the pick images, so both change together on every
        // rebind.
        tintStroke((GradientDrawable) oneIcon.getBackground(), group.isOneSelected());
        tintStroke((GradientDrawable) twoIcon.getBackground(), group.isTwoSelected());
        tintStroke((GradientDrawable) threeIcon.getBackground(), group.isThreeSelected());
        tintStroke((GradientDrawable) fourIcon.getBackground(), group.isFourSelected());
        // Each URL is the base URL, then the country name with all spaces removed, then .png, so
        // Saudi Arabia gives SaudiArabia.png after the base; the placeholder shows until the image
        // arrives.
        ImageLoader.loadImage(oneIcon, WorldCupImgBaseUrl.getInstance().getImgBaseUrl() + group.getCountry_one().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
        ImageLoader.loadImage(twoIcon, WorldCupImgBaseUrl.getInstance().getImgBaseUrl() + group.getCountry_two().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
        ImageLoader.loadImage(threeIcon, WorldCupImgBaseUrl.getInstance().getImgBaseUrl() + group.getCountry_three().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);
        ImageLoader.loadImage(fourIcon, WorldCupImgBaseUrl.getInstance().getImgBaseUrl() + group.getCountry_four().replaceAll(" ", "") + ".png", R.mipmap.world_cup_place_holder);

    }


    /**
     * The stroke is 1 dp converted to pixels; picked icons use colorAccent and the others
     * trans_color.
     */
    private void tintStroke(GradientDrawable drawable, boolean isSelect) {
        int color;
        if (isSelect) {
            color = context.getResources().getColor(R.color.colorAccent);
        } else {
            color = context.getResources().getColor(R.color.trans_color);
        }
        // The icons share their background resource: only this icon's own copy changes.
        drawable.mutate();
        drawable.setStroke(DensityUtils.dpToPx(context, 1.0f), color);
    }


    @Override
    public void onClick(View v) {
        // The four id checks are separate ifs, and a view has one id, so at most one slot flips
        // per tap; a view with none of these ids flips nothing but still refreshes the row.
        if (v.getId() == R.id.select_one) {
            group.setOneSelected(!group.isOneSelected());
            // The callback gets the flag after flipping, so true means the country was just picked
            // and false that it was just dropped.
            listener.onResult(group.getCountry_one(), group.isOneSelected());
        }
        if (v.getId() == R.id.select_two) {
            group.setTwoSelected(!group.isTwoSelected());
            listener.onResult(group.getCountry_two(), group.isTwoSelected());
        }
        if (v.getId() == R.id.select_three) {
            group.setThreeSelected(!group.isThreeSelected());
            listener.onResult(group.getCountry_three(), group.isThreeSelected());
        }
        if (v.getId() == R.id.select_four) {
            group.setFourSelected(!group.isFourSelected());
            listener.onResult(group.getCountry_four(), group.isFourSelected());
        }
        // Rebinding redraws all four pick images and borders from the current flags.
        adapter.notifyItemChanged(position);
    }
}
