// Stand-in for the eldedor ad mediation API (not served): no ads are loaded in this build.
package com.eldedor.android.mediation.api;

/** An interstitial ad. */
public interface IPopupMaterial extends IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void showAsPopup();
}
