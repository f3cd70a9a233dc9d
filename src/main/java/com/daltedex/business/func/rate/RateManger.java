/*
 * Shows a star-rating dialog and routes its result. On submit, the rounded star count chooses
 * between the store page and a mail intent, both opened through open, and the count then goes to
 * the optional listener. shortTitle is read when the dialog is built, so setShortTitle must run
 * before showRateDialog for the title to appear.
 */
package com.daltedex.business.func.rate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.daltedex.business.R;

/**
 * The five-star rating dialog. Four or five stars open the app's store page; fewer open a
 * feedback mail to the given address.
 */
public class RateManger {
    /**
     * Threshold on the rounded stars: 4 and 5 go to the store, 1 to 3 go to mail.
     */
    private static final int GOOD_RATING = 4;

    private String shortTitle;
    private onRateClickListener rateClickListener;

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    /**
     * The click listener is read when the user rates, so it may be set after this call.
     */
    public void setOnRateClickListener(onRateClickListener listener) {
        rateClickListener = listener;
    }

    public void showRateDialog(final Context context, final String feedbackEmail) {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        FrameLayout container = new FrameLayout(context);
        container.addView(ratingBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new AlertDialog.Builder(context)
                .setTitle(shortTitle)
                .setMessage(R.string.bbase_rate_message)
                .setView(container)
                .setPositiveButton(R.string.bbase_rate_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int stars = Math.round(ratingBar.getRating());
                        // Zero stars means the user submitted without rating: the dialog closes,
                        // nothing opens and the listener is not called.
                        if (stars == 0) {
                            return;
                        }
                        if (stars >= GOOD_RATING) {
                            open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } else {
                            // The address is appended to "mailto:" as given, so a null
                            // feedbackEmail yields the text "mailto:null".
                            open(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail)));
                        }
                        if (rateClickListener != null) {
                            rateClickListener.onRateClick(stars);
                        }
                    }
                })
                .setNegativeButton(R.string.bbase_rate_later, null)
                .show();
    }

    private static void open(Context context, Intent intent) {
        // NEW_TASK lets the intent start from a context that is not an Activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no store or mail app installed, the failure is only printed, and the listener
            // below still gets the stars.
            e.printStackTrace();
        }
    }

    public interface onRateClickListener {
        /**
         * @param rateDetail the stars given, 1 to 5
         */
        void onRateClick(int rateDetail);
    }
}
