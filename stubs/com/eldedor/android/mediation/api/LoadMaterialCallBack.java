// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.api;

/** Result of a material request. */
public interface LoadMaterialCallBack {
    void onLoaded();

    void onFailed();
}
