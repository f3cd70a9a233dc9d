// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.api;

import android.view.View;

/** Entry point of the mediation. */
public interface IMediation {
    IMediationManager getMediationManager();

    View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material, float widthHeightRatio);

    View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material);

    IMaterialMediaView createMaterialMediaView();
}
