/*
 * Html markup, with the urls reported on show and on click.
 */
package com.garsalix.sdk.mobileads.model;

import java.util.List;

public class HtmlAd {
    public String html;
    public List<String> beaconUrls;
    public List<String> clickUrls;
}
