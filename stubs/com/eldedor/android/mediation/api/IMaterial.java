// Stand-in for the eldedor ad mediation API (not served): no ads are loaded in this build.
package com.eldedor.android.mediation.api;

/** Base of every ad material. */
public interface IMaterial {
    boolean isExpired();

    void destroy();
}
