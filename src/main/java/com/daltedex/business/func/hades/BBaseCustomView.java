/*
 * Mediation's custom ad view contract plus one float, the view's width divided by its height.
 */
package com.daltedex.business.func.hades;

import com.eldedor.android.mediation.api.ICustomMaterialView;

/**
 * A custom ad layout with a fixed width/height ratio, which BBaseMaterialViewCompat hands to
 * mediation.
 */
public interface BBaseCustomView extends ICustomMaterialView {
    float widthHeightRatio();
}
