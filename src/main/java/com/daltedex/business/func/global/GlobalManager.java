/*
 * Contract of the exit-ad manager bbase registers; initBBaseApp calls init only, and
 * exitMaterialShow takes one of the account's ad slots.
 */
package com.daltedex.business.func.global;

import com.daltedex.business.base.AccountConfig;
import com.eldedor.android.mediation.api.IPopupMaterial;

/**
 * The exit-ad manager.
 */
public interface GlobalManager {
    void init();

    void create();

    void destroy();

    IPopupMaterial getExitMaterial();

    void setExitMaterial(IPopupMaterial material);

    void exitMaterialShow(AccountConfig.MaterialBean bean);
}
