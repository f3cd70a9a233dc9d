// Stand-in for the eldedor ad mediation API (not served): no ads are loaded in this build.
package com.eldedor.android.mediation.api;

/** Listener of a rewarded ad. */
public interface IIncentiveMaterialListener {
}
