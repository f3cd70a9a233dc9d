// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.api;

import android.view.View;

/** The view showing a material's image or video. */
public interface IMaterialMediaView {
    void setMediaStyle(int mediaStyle);

    void setEmbeddedMaterial(IEmbeddedMaterial material);

    void setFitType(int fitType);

    View getView();
}
