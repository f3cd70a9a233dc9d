/*
 * Shows a centered, dimmed dialog that lists ten snooze values, marks the value stored in an Alarm
 * as selected, and reports a tapped value to a SnoozeListener. The Bundle passed to newInstance
 * must hold the Alarm under alarmArgKey. onCreateDialog calls setupList, which reads that Alarm to
 * build the Snooze items. The adapter calls back onSelect, which moves the selection within the
 * shared snoozeItems list, redraws the list and forwards the value. Dismissing the dialog calls
 * onDismissed on the same listener.
 */
package com.norsadex.digital.timer.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.SnoozeAdapter;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.alarm.entity.Snooze;
import com.norsadex.digital.timer.interfaces.AlarmSelectListener;

import java.util.ArrayList;

public class FragmentDialogSnooze extends DialogFragment implements AlarmSelectListener {

    /**
     * Fixed snooze values in display order. setupList turns each one into a single Snooze row.
     */
    private ArrayList<Integer> snoozeOptions = new ArrayList<Integer>() {{
        add(1);
        add(2);
        add(3);
        add(4);
        add(5);
        add(10);
        add(15);
        add(20);
        add(25);
        add(30);
    }};

    /**
     * Shared with the adapter: setupList fills this list and onSelect changes the selected flags
     * in place.
     */
    private ArrayList<Snooze> snoozeItems = new ArrayList<>();

    /**
     * The listener is kept only in a field, not in the arguments Bundle.
     */
    public static FragmentDialogSnooze newInstance(Bundle args, SnoozeListener listener) {
        FragmentDialogSnooze fragment = new FragmentDialogSnooze();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.fragment_dialog_snooze, null);
        dialog.setContentView(view);

        setupList(view);

        // Tapping outside the dialog cancels it, which leads to onDismiss and so to onDismissed.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.6f;
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.alpha = 1.0f;

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
        // A transparent window background lets the inflated layout draw its own background across
        // the full width set above.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    private SnoozeAdapter adapter;
    private RecyclerView recyclerView;
    private Alarm alarm;

    private void setupList(View view) {
        // getArguments() must be non-null and must carry an Alarm under alarmArgKey, or this line
        // fails before the list is built.
        alarm = (Alarm) getArguments().getSerializable(alarmArgKey);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        for (Integer option : snoozeOptions){
            // Only the option equal to the alarm's current snooze starts selected. If the alarm's
            // value is not one of the ten options, no row starts selected.
            if (option == alarm.getSnooze()){
                snoozeItems.add(new Snooze(option, true));
            } else {
                snoozeItems.add(new Snooze(option, false));
            }
        }
        // Passing this makes every tap in the list arrive at onSelect.
        adapter = new SnoozeAdapter(snoozeItems, this);
        recyclerView.setAdapter(adapter);
    }

    private SnoozeListener listener;

    public void setListener(SnoozeListener listener){
        this.listener = listener;
    }

    @Override
    public void onSelect(final Snooze selected) {
        // A null adapter means setupList has not run yet, so the tap is ignored.
        if (adapter != null){
            for (Snooze item : snoozeItems){
                // Rows are matched by value. Tapping 10 while 5 was selected sets 10 to true and 5
                // to false, so exactly one row stays selected.
                if (item.getSnooze() == selected.getSnooze()){
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            // A full refresh redraws both the old selection and the new one.
            adapter.notifyDataSetChanged();
            if (listener != null){
                // The dialog stays open after a choice, because nothing here dismisses it.
                listener.onSnoozeSelected(selected.getSnooze());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (listener != null){
            // Called for every dismissal, whether it follows a selection or not.
            listener.onDismissed();
        }
    }

    public interface SnoozeListener{
        void onSnoozeSelected(int snooze);
        void onDismissed();
    }

    /**
     * Key under which the Bundle given to newInstance must carry the Serializable Alarm.
     */
    public static String alarmArgKey = "alarm";
}
