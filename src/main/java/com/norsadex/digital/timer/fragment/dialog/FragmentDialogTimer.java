/*
 * Shows a centered, dimmed dialog with a single OK control and forwards its click to a
 * TimerListener. newInstance stores the listener, and onCreateDialog inflates the layout, wires
 * the button and styles the window. Touching outside the dialog does not close it.
 */
package com.norsadex.digital.timer.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsadex.digital.timer.R;

public class FragmentDialogTimer extends DialogFragment {

    public static FragmentDialogTimer newInstance(TimerListener listener) {
        FragmentDialogTimer fragment = new FragmentDialogTimer();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.fragment_dialog_timer, null);
        dialog.setContentView(view);

        // Unlike the snooze dialog, touching outside does not cancel this one.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();

        // The button is wired before the window attributes are set, and that order does not affect
        // the result.
        setupOkButton(view);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.6f;
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.alpha = 1.0f;

        // The dialog spans the full width and only as much height as its content needs.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    private TextView okButton;
    private TimerListener listener;

    private void setupOkButton(View view) {
        okButton = view.findViewById(R.id.timer_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no null check here, so a listener must be set through newInstance or
                // setListener before the click. The click itself does not dismiss the dialog.
                listener.onOkClicked();
            }
        });
    }

    public void setListener(TimerListener listener){
        this.listener = listener;
    }

    public interface TimerListener {
        void onOkClicked();
    }

}
