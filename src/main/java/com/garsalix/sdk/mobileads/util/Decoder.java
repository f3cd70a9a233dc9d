/*
 * Wraps Android Base64 decoding, so malformed input, reported as IllegalArgumentException, comes
 * out as a checked IOException that callers must handle.
 */
package com.garsalix.sdk.mobileads.util;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes the encoded fields of an ad response (the html and the VAST xml), which arrive in Base64.
 */
public class Decoder {

    public static byte[] decode(String encoded) throws IOException {
        try {
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64: " + e.getMessage());
        }
    }
}
