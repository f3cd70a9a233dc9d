package com.norsadex.digital.timer.activity;

/**
 * Base of the home screen, which hosts the tab fragments.
 */
public class BaseFragmentActivity extends BaseActivity {

    /** Whether an exit ad may be shown when the screen is left; off unless a screen turns it on. */
    protected boolean isExitMaterialEnable() {
        return false;
    }

    /** Hook for a change of the server's switch configuration. */
    public void onSwitchConfigUpdate() {
    }
}
