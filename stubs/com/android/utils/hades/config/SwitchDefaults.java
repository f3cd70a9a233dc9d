// Stand-in for the Hades ad SDK (not served): its config types; HadesSdk starts a plain local mediation.
package com.android.utils.hades.config;

/** Default values of the SDK's switches. */
public interface SwitchDefaults {
}
