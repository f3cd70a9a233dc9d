package com.daltedex.tark.sp.api;

/**
 * Lock-screen feature hook of the Hades SDK; the app supplies none.
 */
public interface ISuggestItemsProvider {
}
