/*
 * Handles back presses with a two-press exit and may show a rate dialog on the quick second press.
 * handleBackPress returns true when it consumed the press, and false to let the caller exit. A
 * press more than two seconds after the last one only shows a toast. A quick second press shows
 * the dialog instead only if preference flags, a per-instance flag and a one-day interval all
 * allow it.
 */
package com.daltedex.app.base;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import com.norsadex.digital.timer.extension.ToastExt;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.compat.R;
import com.daltedex.business.bbase;
import com.daltedex.business.func.rate.RateManger;

public class BackPressRateHelper {
    /**
     * Starting at 0 makes the first press exceed the 2000 ms window and show the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Cleared after one display, so each helper instance shows the dialog at most once.
     */
    private boolean canShowRateDialog = true;

    private boolean shouldShowRateDialog(int showCount) {
        if (!PreferencesHelper.getRateDialogEnable()) {
            return false;
        }
        if (!canShowRateDialog) {
            return false;
        }
        // A rate click stores 2 directly, which blocks every later prompt as well.
        if (showCount >= 2) {
            return false;
        }

        // Example: after a dialog at time T, a press at T plus 23 hours gives a diff below
        // DAY_IN_MILLIS and is refused.
        long diff = System.currentTimeMillis() - PreferencesHelper.getRateDialogTime();
        if (diff < DateUtils.DAY_IN_MILLIS) {
            return false;
        }

        if (bbase.hades().hadesShown()) {
            return false;
        }

        return true;
    }

    private void showRateDialog(Context context) {
        bbase.rate().setShortTitle(context.getString(R.string.app_name));
        bbase.rate().showRateDialog(context, "support@mail.example");
        bbase.rate().setOnRateClickListener(new RateManger.onRateClickListener() {
            @Override
            public void onRateClick(int rateDetail) {
                PreferencesHelper.setRateDialogShow(2);
            }
        });
        PreferencesHelper.setRateDialogTime(System.currentTimeMillis());
    }

    public boolean handleBackPress(Activity activity) {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastExt.show(activity, activity.getResources().getString(com.norsadex.digital.timer.R.string.exit_app_press_two));
            return true;
        }

        int showRateDialog = PreferencesHelper.getRateDialogShow();

        if (shouldShowRateDialog(showRateDialog)) {
            // The count rises before showing, so stored counts 0 and 1 pass and 2 is refused,
            // allowing two displays in total.
            PreferencesHelper.setRateDialogShow(showRateDialog + 1);
            canShowRateDialog = false;
            showRateDialog(activity);
            return true;
        }

        return false;
    }
}
