// Stand-in for the eldedor ad mediation API (not served): a plain local ad network (PlainMediation), nothing leaves the machine.
package com.eldedor.android.mediation.api;

/** Listener of a rewarded ad. */
public interface IIncentiveMaterialListener {
}
