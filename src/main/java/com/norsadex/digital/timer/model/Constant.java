/*
 * Holds app-wide string constants: links to the privacy policy and license agreement pages, a
 * support email address, and the store download link with its tracking query.
 */
package com.norsadex.digital.timer.model;

public class Constant {
    public static final String PRIVATE_POLICY = "https://docs.example/privacy-policy";
    public static final String LICENSE_AGREEMENT = "https://docs.example/license-agreement";
    public static final String EMAIL_ADDRESS = "support@app.example";
    public static final String DOWNLOAD_URL = "https://play.google.com/store/apps/details?id=com.norsadex.digital.timer&utm_source=goal&utm_medium=hyperlink&utm_campaign=share";

}
