// Stand-in for the Hades ad SDK (not served): its config types; HadesSdk starts a plain local mediation.
package com.android.utils.hades.config;

/** Per-user switches of the SDK's features. */
public interface UserSwitches {
    boolean gd();

    boolean hf();

    boolean jk();

    boolean ls();

    boolean qp();

    boolean tz();

    boolean wf();

    boolean xs();
}
