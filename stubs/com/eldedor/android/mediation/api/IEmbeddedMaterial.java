// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.api;

import android.widget.ImageView;

/** A native ad: texts and an icon for a custom layout. */
public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    boolean hasIcon();

    void loadIcon(ImageView imageView);

    String getDescription();

    String getActionTitle();

    void setOnMaterialClickListener(OnMaterialClickListener listener);
}
