/*
 * Keeps GDPR consent state in prefs under one category: a consent flag that starts on and a flag
 * that the first-run guide was answered. The guide dialog sets both when the user accepts or
 * declines. The two confirm dialogs share one builder and report buttons and cancels through the
 * same listener, with the erase dialog also clearing the install token. isEUCountry reads the
 * device country through bbase.app(), so it needs initBBaseApp to have run.
 */
package com.daltedex.business.func.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.abtest.Utility;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * GDPR: whether the user is in a country where it applies, the consent to send personal data
 * (kept in prefs, on by default) and the dialogs about it.
 */
public class GDPRManager {
    /**
     * Category under which both keys live in SharePreUtils.
     */
    private static final String CATEGORY = "bbase_gdpr";
    private static final String KEY_SEND_PERSONAL_DATA = "send_personal_data";
    private static final String KEY_GUIDE_ANSWERED = "guide_answered";
    /** EU member states, the other EEA states (IS, LI, NO) and the UK, by ISO 3166 code. */
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    /**
     * From the SIM, network or locale country of the device.
     */
    public boolean isEUCountry() {
        // The lookup is case-sensitive against upper-case codes, and a null country is simply not
        // found in the HashSet, giving false.
        return EU_COUNTRIES.contains(Utility.getCountryCode(bbase.app()));
    }

    public boolean isSendPersonalDataEnable() {
        // Defaults to true: with nothing stored, sending counts as allowed.
        return SharePreUtils.getInstance().getBooleanValue(CATEGORY, KEY_SEND_PERSONAL_DATA, true);
    }

    public void enableSendPersonalData(boolean enable) {
        SharePreUtils.getInstance().setBooleanValue(CATEGORY, KEY_SEND_PERSONAL_DATA, enable);
    }

    /**
     * Asks for consent until the user has accepted or declined once; accept or decline sets the
     * consent. The neutral button reports a privacy policy click. {@code message} null uses the
     * default text naming {@code appName}.
     */
    public void showPrivacyPolicyGuideDialog(Activity activity, String appName, boolean cancelable, String message,
                                             final OnDialogResponseListener listener,
                                             final OnPrivacyPolicyClickListener policyClickListener) {
        // Only an accept or decline sets the answered flag, so a cancel or a privacy policy tap
        // brings the dialog back on the next call.
        if (SharePreUtils.getInstance().getBooleanValue(CATEGORY, KEY_GUIDE_ANSWERED, false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bbase_gdpr_guide_title)
                .setMessage(message != null ? message : activity.getString(R.string.bbase_gdpr_guide_message, appName))
                .setCancelable(cancelable)
                .setPositiveButton(R.string.bbase_gdpr_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Consent is stored before the listener runs, so the listener already
                        // reads the new value.
                        answerGuide(true);
                        if (listener != null) {
                            listener.onPositiveButtonClick();
                        }
                    }
                })
                .setNegativeButton(R.string.bbase_gdpr_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerGuide(false);
                        if (listener != null) {
                            listener.onNegativeButtonClick();
                        }
                    }
                })
                .setNeutralButton(R.string.bbase_gdpr_privacy_policy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (policyClickListener != null) {
                            policyClickListener.onClick();
                        }
                    }
                })
                .setOnCancelListener(cancelListener(listener))
                .show();
    }

    /**
     * Sets the consent, then marks the guide answered so showPrivacyPolicyGuideDialog returns at
     * once from then on.
     */
    private void answerGuide(boolean accepted) {
        enableSendPersonalData(accepted);
        SharePreUtils.getInstance().setBooleanValue(CATEGORY, KEY_GUIDE_ANSWERED, true);
    }

    /**
     * Confirms that personal data is no longer sent; the caller sets the consent itself.
     */
    public void showSendPersonalDataDialog(Context context, OnDialogResponseListener listener) {
        // No confirm action, so OK only reaches the listener.
        showConfirmDialog(context, R.string.bbase_gdpr_send_title, R.string.bbase_gdpr_send_message, listener, null);
    }

    /**
     * Confirming forgets the install's identifier (the token), so later data cannot be tied to the
     * earlier one. The data already sent lives with the outside analytics services.
     */
    public void showErasePersonalDataDialog(Activity activity, OnDialogResponseListener listener) {
        showConfirmDialog(activity, R.string.bbase_gdpr_erase_title, R.string.bbase_gdpr_erase_message, listener, new Runnable() {
            @Override
            public void run() {
                // The token is cleared before the listener hears OK, so a getToken from inside the
                // listener already makes a new id.
                bbase.resetToken();
                // The log notes the request; nothing else is deleted here.
                Log.i("GDPRManager", "personal data erase requested");
            }
        });
    }

    /**
     * Shared builder for the send and erase dialogs: OK runs onConfirm and then the listener's
     * positive call, Cancel the negative one, and back or an outside tap the cancel one.
     */
    private void showConfirmDialog(Context context, int title, int message, final OnDialogResponseListener listener,
                                   final Runnable onConfirm) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onConfirm may be null, as for the send dialog.
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                        if (listener != null) {
                            listener.onPositiveButtonClick();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClick();
                        }
                    }
                })
                .setOnCancelListener(cancelListener(listener))
                .show();
    }

    /**
     * One cancel handler for every dialog here; a null listener makes cancelling silent.
     */
    private static DialogInterface.OnCancelListener cancelListener(final OnDialogResponseListener listener) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogCancel();
                }
            }
        };
    }

    /**
     * Buttons and cancels each end in one of these; the guide's privacy policy button calls none
     * of them.
     */
    public interface OnDialogResponseListener {
        void onNegativeButtonClick();

        void onPositiveButtonClick();

        void onDialogCancel();
    }

    public interface OnPrivacyPolicyClickListener {
        void onClick();
    }
}
