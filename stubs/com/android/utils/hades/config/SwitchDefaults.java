// Stand-in for the Hades ad SDK (not served): ads are not rebuilt, nothing is loaded or shown.
package com.android.utils.hades.config;

/** Default values of the SDK's switches. */
public interface SwitchDefaults {
}
