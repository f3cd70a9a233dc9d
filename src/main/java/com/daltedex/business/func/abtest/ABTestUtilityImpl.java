/*
 * Supplies the A/B test library with its environment: an HTTPS base address built from the
 * DavinciHelper domain, the token and premium flag taken from bbase, and a login flag that is
 * always false.
 */
package com.daltedex.business.func.abtest;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.tark.abtest.IUtility;

public class ABTestUtilityImpl implements IUtility {

    @Override
    public String getServerHttp() {
        return "https://".concat(DavinciHelper.getDomain());
    }

    @Override
    public String getToken() {
        return bbase.getToken();
    }

    @Override
    public boolean isPremium() {
        return bbase.ibc().isVip();
    }

    @Override
    public boolean isLogin() {
        return false;
    }
}
