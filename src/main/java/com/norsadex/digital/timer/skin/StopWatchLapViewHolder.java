/*
 * Formats one stopwatch lap row: the lap label, the recorded time as mm:ss.xx, and the gain over
 * the previous lap as +mm:ss.xx. The gain is worked out field by field with borrowing. The first
 * lap has no previous lap, so it shows its own time as the gain.
 */
package com.norsadex.digital.timer.skin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.entity.StopWatch;

import java.util.Formatter;
import java.util.Locale;

public class StopWatchLapViewHolder extends WorldCupViewHolder {

    private Context context;
    private TextView numberView;
    private TextView secondsView;
    private TextView increaseView;

    public StopWatchLapViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        numberView = itemView.findViewById(R.id.number);
        secondsView = itemView.findViewById(R.id.seconds);
        increaseView = itemView.findViewById(R.id.increase_seconds);
    }

    public void bind(int number, StopWatch stopWatch, StopWatch prevStopWatch) {
        // Two formatters are needed because Formatter.format appends to its buffer; reusing one
        // would put the difference text after the lap time.
        Formatter formatter = new Formatter(Locale.getDefault());
        Formatter formatterDiff = new Formatter(Locale.getDefault());
        int currentMillis = stopWatch.getMillis();
        int currentSecond = stopWatch.getSecond();
        int currentMinute = stopWatch.getMinute();
        numberView.setText(context.getString(R.string.num_lap, String.valueOf(number)));
        String laptimeStr = formatter.format("%02d:%02d.%02d", currentMinute, currentSecond, currentMillis).toString();
        // The lap time is shown before the borrow steps below decrement currentSecond and
        // currentMinute, so those changes affect only the difference.
        secondsView.setText(laptimeStr);
        if (prevStopWatch != null) {
            int prevMillis = prevStopWatch.getMillis();
            int prevSecond = prevStopWatch.getSecond();
            int prevMinute = prevStopWatch.getMinute();
            int millisPlus = 0;
            int secondsPlus = 0;
            int minutesPlus = 0;
            // borrow from seconds and minutes when subtracting the previous lap
            if (currentMillis < prevMillis) {
                millisPlus = currentMillis + 100 - prevMillis;
                currentSecond--;
                if (currentSecond < prevSecond) {
                    secondsPlus = currentSecond + 60 - prevSecond;
                    currentMinute--;
                    minutesPlus =  currentMinute - prevMinute;
                } else {
                    secondsPlus = currentSecond - prevSecond;
                    minutesPlus = currentMinute - prevMinute;
                }
            } else {
                millisPlus = currentMillis - prevMillis;
                if (currentSecond < prevSecond) {
                    secondsPlus = currentSecond + 60 - prevSecond;
                    currentMinute--;
                    minutesPlus = currentMinute - prevMinute;
                } else {
                    secondsPlus = currentSecond - prevSecond;
                    minutesPlus = currentMinute - prevMinute;
                }
            }
            String text = formatterDiff.format("%02d:%02d.%02d", minutesPlus, secondsPlus, millisPlus).toString();
            increaseView.setText("+" + text);
        } else {
            String text = formatterDiff.format("%02d:%02d.%02d", currentMinute, currentSecond, currentMillis).toString();
            increaseView.setText("+" + text);
        }
    }
}
