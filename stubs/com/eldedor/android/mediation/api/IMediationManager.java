// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.api;

import java.util.List;

/** Requests and hands out materials by slot. */
public interface IMediationManager {
    void depositMaterial(long originId, IMaterial material);

    void requestMaterial(int mask, LoadMaterialCallBack callBack);

    List<IEmbeddedMaterial> fetchEmbeddedMaterial(int id);

    IStripMaterial fetchStripMaterial(int id);

    IPopupMaterial fetchPopupMaterial(int id);

    void finishRequest(int mask);
}
