package com.norsadex.digital.timer.activity;

import com.daltedex.business.bbase;

/**
 * Base of the home screen, which hosts the tab fragments.
 */
public class BaseFragmentActivity extends BaseActivity {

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
        super.onBackPressed();
    }

    /** Hook for a change of the server's switch configuration. */
    public void onSwitchConfigUpdate() {
    }
}
