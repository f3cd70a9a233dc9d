// Stand-in for the eldedor ad mediation API (not served): no ads are loaded in this build.
package com.eldedor.android.mediation.api;

/** Result of a material request. */
public interface LoadMaterialCallBack {
    void onFailed();
}
