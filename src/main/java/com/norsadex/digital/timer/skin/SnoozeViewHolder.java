/*
 * Binds one snooze length to a list row. The selected choice is shown in bold with a check icon,
 * and a tap sends that Snooze to an AlarmSelectListener.
 */
package com.norsadex.digital.timer.skin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.entity.Snooze;
import com.norsadex.digital.timer.interfaces.AlarmSelectListener;

public class SnoozeViewHolder extends WorldCupViewHolder {
    private Context context;
    private AlarmSelectListener listener;
    private TextView snoozeView;
    private ImageView selectedView;

    public SnoozeViewHolder(View itemView, AlarmSelectListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        snoozeView = itemView.findViewById(R.id.snooze);
        selectedView = itemView.findViewById(R.id.selected);
    }

    public void bind(final Snooze snooze) {
        // The text is the snooze value, a space, then the R.string.mins text; a value of 5 gives
        // "5 " followed by that string.
        snoozeView.setText(snooze.getSnooze() + " " + context.getResources().getString(R.string.mins));
        // Each branch sets the colour, the typeface and the icon visibility, so a recycled row
        // never keeps the previous item's selected style.
        if (snooze.isSelected()) {
            snoozeView.setTextColor(context.getResources().getColor(R.color.text_1));
            snoozeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            selectedView.setVisibility(View.VISIBLE);
        } else {
            snoozeView.setTextColor(context.getResources().getColor(android.R.color.black));
            snoozeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            selectedView.setVisibility(View.GONE);
        }
        // The click listener is reassigned on each bind, so a click carries the snooze shown now.
        // Nothing happens when no listener was given.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelect(snooze);
                }
            }
        });
    }
}
