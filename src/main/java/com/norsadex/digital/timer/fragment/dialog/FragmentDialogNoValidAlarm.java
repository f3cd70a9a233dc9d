/*
 * Shows a dimmed, centred two-button dialog and reports to a listener that only newInstance can
 * set. The OK and close buttons each call their listener method before dismissing, and the
 * dismissal then reaches onDismiss, which reports onDismissed. Touches outside do not close the
 * dialog, but the back key can.
 */
package com.norsadex.digital.timer.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norsadex.digital.timer.R;

public class FragmentDialogNoValidAlarm extends DialogFragment {

    private NoValidAlarmDialogListener listener;

    public static FragmentDialogNoValidAlarm newInstance(NoValidAlarmDialogListener listener) {
        FragmentDialogNoValidAlarm fragmentDialogNoValidAlarm = new FragmentDialogNoValidAlarm();
        fragmentDialogNoValidAlarm.setListener(listener);
        return fragmentDialogNoValidAlarm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.fragment_no_valid_alarm, null);
        dialog.setContentView(view);
        setupViews(view);

        // Ignores outside touches only; a back-key cancel still reaches onDismiss and reports
        // onDismissed with no click callback.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    /**
     * Runs after either button's dismiss() and after a back-key cancel.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Both clicks call the listener when there is one: a dialog that the system restores after a
     * rotation has none and only dismisses.
     */
    private void setupViews(View view) {
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before dismiss(), so onOkClicked comes before onDismissed.
                if (listener != null) {
                    listener.onOkClicked();
                }
                dismiss();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button keeps the same order: onCloseClicked first, then the dismissal.
                if (listener != null) {
                    listener.onCloseClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * Private, so only newInstance supplies the listener.
     */
    private void setListener(NoValidAlarmDialogListener listener) {
        this.listener = listener;
    }

    public interface NoValidAlarmDialogListener {
        void onOkClicked();

        void onCloseClicked();

        void onDismissed();
    }
}
