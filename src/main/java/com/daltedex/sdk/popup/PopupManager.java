/*
 * Drives the hades popup flow. loadPopup gates on checkCanLoad, fetches by the enter slot's id and
 * passes any material on. showPopup attaches click and close listeners before displaying the
 * material. enterId reads the slot id from bbase.account() on each call, so load and show read it
 * separately.
 */
package com.daltedex.sdk.popup;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

/**
 * Loads and shows the splash interstitial for the account's enter slot through bbase.hades(); its
 * show and click are recorded through bbase.usage().
 */
public class PopupManager {
    /** The type handed to onLoaded for a mediation popup. */
    public static final int TYPE_MEDIATION = 1;

    /**
     * Nothing is heard when ads cannot load or none is fetched.
     */
    public void loadPopup(final LoadListener listener) {
        if (!bbase.hades().checkCanLoad()) {
            return;
        }
        bbase.hades().fetchPopupMaterialByNet(enterId(), new HadesManager.OnPopupMaterialFetchCallback() {
            @Override
            public void onSuccess(IPopupMaterial interstitialMaterial) {
                // Every material from this path is labelled TYPE_MEDIATION.
                listener.onLoaded(interstitialMaterial, TYPE_MEDIATION);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public void showPopup(IPopupMaterial material, int type, final ShowListener listener) {
        // Read once here, so the shown and click records use the same id even if the account
        // changes while the popup is up.
        final int davinciId = enterId();
        material.setOnMaterialClickListener(new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(davinciId);
                listener.onClicked();
            }
        });
        material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                listener.onClosed();
            }
        });
        // The listeners are set beforehand, so they are in place once the material is displayed.
        // The shown record and onShown follow only after showAsPopup returns.
        material.showAsPopup();
        bbase.usage().recordADShown(davinciId);
        listener.onShown();
    }

    private static int enterId() {
        return bbase.account().getMaterial().getEnter().getDavinciId();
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
