/*
 * Lists the failures a load can end with, each with a number and a short message. The codes are
 * grouped by stage: 1xxx for the request, 2xxx for parsing and 3xxx for rendering.
 */
package com.garsalix.sdk.mobileads.exception;

/**
 * Why an ad could not be loaded or shown, as reported to the loaders' listeners.
 */
public enum AdError {
    ERROR_NETWORK_ERROR(1001, "ad request failed"),
    ERROR_NO_FILL(1002, "no ad"),
    ERROR_PARSE_ERROR(2001, "response parse error"),
    ERROR_PARSE_NOT_SUPPORT_MEDIATYPE(2002, "media type not supported"),
    ERROR_PARSE_VIDEOAD_ERROR(2003, "video ad parse error"),
    ERROR_PARSE_RICHMEDIA_ERROR(2004, "rich media ad parse error"),
    ERROR_PARSE_HTMLAD_ERROR(2005, "html ad parse error"),
    ERROR_RENDER_CREATE_ERROR(3001, "ad view create error"),
    ERROR_RENDER_ERROR(3002, "ad render error");

    /**
     * Listeners read it through getCode, and AdException puts it into its message.
     */
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
