/*
 * Abstract UserSwitches base whose eight switches, gd through xs, all return true, so a subclass
 * turns one off by overriding it and supplies any other UserSwitches members itself.
 */
package com.daltedex.business.func.hades;

import com.android.utils.hades.config.UserSwitches;

public abstract class BBaseUserSwitches implements UserSwitches {

    @Override
    public boolean gd() {
        return true;
    }

    @Override
    public boolean hf() {
        return true;
    }

    @Override
    public boolean jk() {
        return true;
    }

    @Override
    public boolean ls() {
        return true;
    }

    @Override
    public boolean qp() {
        return true;
    }

    @Override
    public boolean tz() {
        return true;
    }

    @Override
    public boolean wf() {
        return true;
    }

    @Override
    public boolean xs() {
        return true;
    }
}
