/*
 * Shows a dimmed, centred dialog offering to open themes, with OK and close buttons, and reports
 * the choice to a listener that only newInstance can set. Each button calls its listener method
 * first and then dismisses. The dismissal reaches onDismiss, which reports onDismissed, so each
 * click produces two callbacks. Touches outside do not close the dialog.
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
import com.norsadex.digital.timer.model.UsageConstant;

public class FragmentDialogGotoTheme extends DialogFragment {

    private GotoThemeDialogListener listener;

    public static FragmentDialogGotoTheme newInstance(GotoThemeDialogListener listener) {
        FragmentDialogGotoTheme fragmentDialogGotoTheme = new FragmentDialogGotoTheme();
        fragmentDialogGotoTheme.setListener(listener);
        return fragmentDialogGotoTheme;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.fragment_never_into_theme, null);
        dialog.setContentView(view);
        setupViews(view);

        // Only outside touches are ignored; the back key can still cancel, which reaches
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
     * Fires after either button and after a back-key cancel.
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
                // The click is reported before dismiss() runs, so onGotoThemeClicked comes before
                // onDismissed.
                if (listener != null) {
                    listener.onGotoThemeClicked();
                }
                dismiss();
                // Only OK logs an event; close sends none.
                UsageConstant.pv("/APP/THEME_HOT", "3");
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * Private, so the listener can only be supplied through newInstance.
     */
    private void setListener(GotoThemeDialogListener listener) {
        this.listener = listener;
    }

    public interface GotoThemeDialogListener {
        void onGotoThemeClicked();

        void onCloseClicked();

        void onDismissed();
    }
}
