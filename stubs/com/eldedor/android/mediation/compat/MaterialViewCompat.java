// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Container a mediation template is shown in. */
public class MaterialViewCompat extends FrameLayout {
    public MaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
