/*
 * Wraps an AdError in an unchecked exception whose message joins the code and the message, for
 * example "1002 no ad".
 */
package com.garsalix.sdk.mobileads.exception;

/**
 * Carries an AdError out of the parsers and the view factory.
 */
public class AdException extends RuntimeException {
    private final AdError adError;

    public AdException(AdError adError) {
        super(adError.getCode() + " " + adError.getMessage());
        this.adError = adError;
    }

    public AdError getAdError() {
        return adError;
    }
}
