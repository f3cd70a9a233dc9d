/*
 * Application base that, after the parent onCreate, runs setup only when the process name matches
 * the package name. Setup passes this object to bbase as both application and config. It then
 * gives the push helper the subclass's notification icon, starts widget initialization with
 * callbacks that do nothing, and creates the FirebaseAnalytics instance.
 */
package com.daltedex.app.base;

import android.util.Log;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AbstractBaseApplication extends BBaseDaemonApplication implements IBConfig {
    @Override
    public void onCreate() {
        super.onCreate();
        // The name comes from the current process id, which separates secondary processes of the
        // same app.
        String currentProcessName = Utils.getProcessName(this, android.os.Process.myPid());
        // Only initialize in the main process
        if (getPackageName().equals(currentProcessName)) {
            initBBase();
        }
    }

    private void initBBase() {
        bbase.Ext.initBBaseApp(this, this);
        Log.e("vz-BBaseApplication", "bbase.debug2 : " + bbase.isDebug());
        bbase.fpush().setNotificationIcon(getNotificationIcon());
        bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {

            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail() {
            }
        });

        FirebaseAnalytics.getInstance(this);
    }

    /**
     * Subclasses supply the drawable resource id used for push notifications.
     */
    protected abstract int getNotificationIcon();
}
