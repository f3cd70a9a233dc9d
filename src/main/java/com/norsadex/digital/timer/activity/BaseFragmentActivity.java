/*
 * Registers a listener with the A/B test manager reached through bbase in onCreate and removes it
 * in onDestroy. While registered, each config update is forwarded to onSwitchConfigUpdate for
 * subclasses. Back may first show an exit ad, then continues with the normal back handling.
 */
package com.norsadex.digital.timer.activity;

import android.os.Bundle;

import com.daltedex.business.bbase;
import com.daltedex.business.func.abtest.AbtestManager;

/**
 * Base of the home screen, which hosts the tab fragments. While it exists, an update of the A/B
 * test config (the server's switches) reaches onSwitchConfigUpdate.
 */
public class BaseFragmentActivity extends BaseActivity {

    /**
     * Held in a field so that onDestroy removes the same instance that onCreate added.
     */
    private final AbtestManager.OnABTestConfigUpdateListener switchConfigListener =
            new AbtestManager.OnABTestConfigUpdateListener() {
                @Override
                public void onUpdate() {
                    onSwitchConfigUpdate();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bbase.abtest().addABTestConfigUpdateListener(switchConfigListener);
    }

    @Override
    protected void onDestroy() {
        bbase.abtest().removeABTestConfigUpdateListener(switchConfigListener);
        super.onDestroy();
    }

    /** Whether an exit ad may be shown when the screen is left; off unless a screen turns it on. */
    protected boolean isExitMaterialEnable() {
        return false;
    }

    /** Leaving by back shows the exit ad (the account's others[5] slot) when enabled. */
    @Override
    public void onBackPressed() {
        if (isExitMaterialEnable()) {
            bbase.global().exitMaterialShow(bbase.account().getMaterial().getOthers().get(5));
        }
        // The ad call comes first, and back then proceeds as usual, so the screen still closes.
        super.onBackPressed();
    }

    /** Hook for a change of the server's switch configuration. */
    public void onSwitchConfigUpdate() {
    }
}
