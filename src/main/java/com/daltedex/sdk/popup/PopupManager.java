package com.daltedex.sdk.popup;

import android.util.Log;

import com.eldedor.android.mediation.api.IPopupMaterial;

/**
 * Loads and shows the splash interstitial. Ads are not part of this build: nothing is ever
 * loaded, so onLoaded is never called and the splash goes straight on.
 */
public class PopupManager {
    private static final String TAG = "PopupManager";

    public void loadPopup(LoadListener listener) {
        Log.d(TAG, "loadPopup: no ad in this build");
    }

    /**
     * Never reached while nothing loads; reports the popup as closed at once so the caller goes on.
     */
    public void showPopup(IPopupMaterial material, int type, ShowListener listener) {
        if (listener != null) {
            listener.onClosed();
        }
    }

    public interface LoadListener {
        /**
         * type > 0 means the material can be shown.
         */
        void onLoaded(IPopupMaterial material, int type);
    }

    public interface ShowListener {
        void onClosed();

        void onShown();

        void onClicked();
    }
}
