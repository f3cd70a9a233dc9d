/*
 * Shows a dimmed, centred notice with a get-it button and a close button, and reports clicks to
 * the listener set in newInstance. Both buttons call onGotItClicked and neither dismisses, so
 * closing is left to the listener. A touch outside cancels the dialog with no callback, since
 * there is no onDismiss override.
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

import com.norsadex.digital.timer.R;

public class FragmentDialogMusicTerm extends DialogFragment {

    private MusicTermDialogListener listener;

    public static FragmentDialogMusicTerm newInstance(MusicTermDialogListener listener) {
        FragmentDialogMusicTerm fragmentDialogMusicTerm = new FragmentDialogMusicTerm();
        fragmentDialogMusicTerm.setListener(listener);
        return fragmentDialogMusicTerm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.fragment_sleep_music_term, null);
        dialog.setContentView(view);
        setupViews(view);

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
        // With no listener, as after the system recreates the dialog, this button does nothing.
        view.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGotItClicked();
                }
            }
        });

        // Reports the same onGotItClicked as the get-it button, so the listener cannot tell the
        // two buttons apart.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGotItClicked();
                }
            }
        });
    }

    /**
     * Public, so a host can attach a listener again after recreation, when newInstance has not
     * run.
     */
    public void setListener(MusicTermDialogListener listener) {
        this.listener = listener;
    }

    public interface MusicTermDialogListener {
        void onGotItClicked();
    }
}
