/*
 * Turns the server's JSON reply into an AdResponse, delegating the ad body to a parser chosen by
 * adm.mediatype. A non-zero status code returns early with only code and message filled in;
 * otherwise the report flag, format and property block are read, then at most one of the vast,
 * native, html or rich media fields. Failures leave as AdException: a failing body parser gives
 * its own code and anything else the generic parse code.
 */
package com.garsalix.sdk.mobileads.parser;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.util.Decoder;
import com.garsalix.sdk.mobileads.util.Logger;

import org.json.JSONObject;

/**
 * Parse ad response json
 */
public class AdResponseParser {

    VastParser vastParser = new VastParser();

    NativeAdParser nativeParser = new NativeAdParser();

    PropertyParser propertyParser = new PropertyParser();

    HtmlAdParser htmlParser = new HtmlAdParser();

    /**
     * Starts true and is overwritten by each reply whose code is 0, even one whose ad body then
     * fails to parse; a missing key gives true.
     */
    boolean needReport = true;

    public boolean isNeedReport(){
        return needReport;
    }

    /**
     * parse json data to addResponse object
     * @param jsonStr response json
     * @return AdResponse
     */
    public AdResponse parseResponse(String jsonStr) {
        Logger.log(AdResponseParser.class, "start parse");
        try {
            JSONObject container = new JSONObject(jsonStr);
            AdResponse adResponse = new AdResponse();
            // A missing code counts as -1, so such a reply returns early like any error reply.
            adResponse.code = container.optInt("code", -1);
            adResponse.message = container.optString("message", "");
            if (adResponse.code != 0) {
                return adResponse;
            }
            needReport = container.optBoolean("need_report", true);
            adResponse.format = AdFormatter.findByValue(container.optInt("format", -1));
            if(container.optJSONObject("property") !=null){
                JSONObject jsonProperty  = container.optJSONObject("property");
                // Without a property object the field stays null.
                adResponse.property = propertyParser.parse(jsonProperty.toString());
            }
            if (container.optJSONObject("adm") != null) {
                JSONObject jsonAdMediaResponse = container.optJSONObject("adm");
                // A missing mediatype becomes 0, which matches no branch, so no ad field is set
                // and AdViewFactory later rejects the response.
                adResponse.mediaType = jsonAdMediaResponse.optInt("mediatype", 0);
                // 4: vast video, 3: native, 1: html, 2: rich media
                if (4 == adResponse.mediaType) {
                    try {
                        String xmlStr = jsonAdMediaResponse.optString("xml");
                        adResponse.vastAd = vastParser.parseVast(new String(Decoder.decode(xmlStr)));
                    } catch (Exception e) {
                        throw new AdException(AdError.ERROR_PARSE_VIDEOAD_ERROR);
                    }
                } else if (3 == adResponse.mediaType) {
                    try {
                        adResponse.nativeAd = nativeParser.parseNative(jsonAdMediaResponse.toString());
                    } catch (Exception e) {
                        throw new AdException(AdError.ERROR_PARSE_RICHMEDIA_ERROR);
                    }
                } else if(1 == adResponse.mediaType){
                    try {
                        adResponse.htmlAd = htmlParser.parseHtml(jsonAdMediaResponse.toString());
                    } catch (Exception e) {
                        throw new AdException(AdError.ERROR_PARSE_HTMLAD_ERROR);
                    }
                }else if(2 == adResponse.mediaType){
                    try {
                        // Rich media goes through the html parser too; only the target field
                        // differs, which is what steers AdViewFactory to RichMediaView.
                        adResponse.richMediaAd = htmlParser.parseHtml(jsonAdMediaResponse.toString());
                    } catch (Exception e) {
                        throw new AdException(AdError.ERROR_PARSE_RICHMEDIA_ERROR);
                    }
                }
            }

            return adResponse;
        } catch (AdException e) {
            // Rethrown unchanged so a branch's specific error code is not replaced by the generic
            // one below.
            throw e;
        } catch (Exception e) {
            throw new AdException(AdError.ERROR_PARSE_ERROR);
        }
    }

}
