/*
 * Binds one ringtone to a list row. The row shows the title, uses a bold coloured style with a
 * check icon when the ringtone is selected, and passes that ringtone to the listener on click.
 */
package com.norsadex.digital.timer.skin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.interfaces.RingtoneListener;
import com.norsadex.digital.timer.ringtone.entity.Ringtone;

public class RingtoneViewHolder extends WorldCupViewHolder {

    private Context context;
    private RingtoneListener listener;
    private TextView titleView;
    private ImageView selectedView;

    public RingtoneViewHolder(View itemView, RingtoneListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        titleView = itemView.findViewById(R.id.title);
        selectedView = itemView.findViewById(R.id.selected);
    }

    public void bind(final Ringtone ringtone) {
        titleView.setText(ringtone.getTitle());
        // Both branches set the colour, the typeface and the icon, because a recycled row keeps
        // whatever style its last ringtone left behind.
        if (ringtone.hasSelected()) {
            titleView.setTextColor(context.getResources().getColor(R.color.text_1));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            selectedView.setVisibility(View.VISIBLE);
        } else {
            titleView.setTextColor(context.getResources().getColor(android.R.color.black));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            selectedView.setVisibility(View.GONE);
        }
        // The click listener is replaced on each bind, so a click reports the ringtone this row
        // shows now. With a null listener, taps are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRingtoneSelected(ringtone);
                }
            }
        });
    }
}
