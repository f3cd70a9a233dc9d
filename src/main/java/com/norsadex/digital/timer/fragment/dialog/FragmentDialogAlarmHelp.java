/*
 * Shows a centred, dimmed help dialog whose OK and never-remind buttons only report to the
 * listener set through newInstance. Neither button dismisses the dialog, so the listener decides
 * whether it closes. The listener is held only in a field, so after the system recreates the
 * dialog both buttons do nothing.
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

public class FragmentDialogAlarmHelp extends DialogFragment {

    private HelpDialogListener listener;

    public static FragmentDialogAlarmHelp newInstance(HelpDialogListener listener) {
        FragmentDialogAlarmHelp fragmentDialogAlarmHelp = new FragmentDialogAlarmHelp();
        fragmentDialogAlarmHelp.setListener(listener);
        return fragmentDialogAlarmHelp;
    }

    public void setListener(HelpDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.fragment_dialog_alarm_help, null);
        dialog.setContentView(view);
        setupViews(view);

        // A touch outside cancels the dialog, and no listener callback reports it.
        dialog.setCanceledOnTouchOutside(true);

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

    private void setupViews(View view) {
        // These clicks call the listener and nothing else; unlike the other dialogs, there is no
        // dismiss() here.
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClicked();
                }
            }
        });

        view.findViewById(R.id.never_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNeverRemindClicked();
                }
            }
        });
    }

    /**
     * Adds nothing to the superclass, so dismissals go unreported; HelpDialogListener has no
     * callback for them.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface HelpDialogListener {
        void onOkClicked();

        void onNeverRemindClicked();
    }
}
