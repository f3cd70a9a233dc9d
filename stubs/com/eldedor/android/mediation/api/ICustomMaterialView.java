// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.api;

import android.view.View;

/** A host-supplied native ad layout; mediation fills the views it returns. */
public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();
}
