// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.api;

/** Base of every ad material. */
public interface IMaterial {
    boolean isExpired();

    void destroy();
}
