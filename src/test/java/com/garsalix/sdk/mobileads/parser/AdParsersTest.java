/*
 * Runs the ad response parser on answers fetched over HTTP from a local ContentServer and on
 * hand-written JSON and VAST samples, then checks the models built and the errors raised. answer()
 * gets one body per format number, so the first test must start the server before any call and
 * stops it in finally. The VAST and native tests call the leaf parsers directly to pin their
 * defaults: which missing parts become empty lists, which become null, and which get -1 or an
 * empty string. The last test maps each malformed response to the AdError its AdException carries,
 * and checks the exception type each leaf parser throws on its own.
 */
package com.garsalix.sdk.mobileads.parser;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.model.NativeAd;
import com.garsalix.sdk.mobileads.model.VastAd;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

import contentserver.ContentServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The parsers on the stand-in ad server's answers and on hand-made samples, and their errors. */
@RunWith(RobolectricTestRunner.class)
public class AdParsersTest {
    /**
     * Every expected URL below is built from this prefix, so the served stub files must contain
     * the same host, port and path.
     */
    private static final String BASE = "http://127.0.0.1:18080/garsalix/";

    /**
     * Makes a blocking GET for ad?format=N with a new OkHttpClient and returns the whole body as
     * text; if nothing listens on the port, execute() throws IOException.
     */
    private static String answer(int format) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(BASE + "ad?format=" + format).build())
                .execute().body().string();
    }

    @Test
    public void adServerAnswersBecomeModels() throws Exception {
        // The data directory is relative to the working directory, so the test expects to be run
        // from the module root.
        ContentServer server = new ContentServer(ContentServer.DEFAULT_PORT, new File("stubs/contentserver/data"));
        server.start();
        try {
            AdResponseParser parser = new AdResponseParser();
            // Format 1 comes back as a 320x50 banner whose html, impression beacons and click URLs
            // all sit in htmlAd.
            AdResponse banner = parser.parseResponse(answer(1));
            assertEquals(AdFormatter.FORMATTER_BANNER, banner.format);
            assertEquals(320, banner.property.width);
            assertEquals(50, banner.property.height);
            assertTrue(banner.htmlAd.html.startsWith("<a href=\"" + BASE + "landing.html?ad=banner\">"));
            assertEquals(singletonList(BASE + "pixel.png?event=impression&ad=banner"), banner.htmlAd.beaconUrls);
            assertEquals(singletonList(BASE + "pixel.png?event=click&ad=banner"), banner.htmlAd.clickUrls);

            // Format 2 fills richMediaAd and leaves htmlAd null, so only one ad field is set for a
            // given answer.
            AdResponse interstitial = parser.parseResponse(answer(2));
            assertNull(interstitial.htmlAd);
            assertTrue(interstitial.richMediaAd.html.contains(BASE + "interstitial.png"));

            VastAd video = parser.parseResponse(answer(3)).vastAd;
            assertEquals(15, video.duration);
            // MediaFile.toString joins type, WxH and URL with single spaces, and this exact string
            // is compared.
            assertEquals("video/mp4 640x360 " + BASE + "video.mp4", video.mediaFiles.get(0).toString());
            assertEquals(singletonList(BASE + "pixel.png?event=impression&ad=video"), video.impressions);
            assertEquals(singletonList(BASE + "pixel.png?event=start&ad=video"), video.trackingEvents.get("start"));
            assertEquals(BASE + "landing.html?ad=video", video.clickThrough);
            assertEquals(singletonList(BASE + "pixel.png?event=click&ad=video"), video.clickTrackings);

            // Format 9 is a no-fill answer: parsing does not throw on code 204, it keeps code and
            // message and leaves format null.
            AdResponse noFill = parser.parseResponse(answer(9));
            assertEquals(204, noFill.code);
            assertEquals("no fill", noFill.message);
            assertNull(noFill.format);
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so later tests can
            // bind it again.
            server.stop();
        }
    }

    @Test
    public void vastWrapperGivesOnlyItsTagAndEventsGroupByName() throws Exception {
        // The wrapper's tag URI is trimmed and, being scheme-relative, gets "http:" in front; a
        // wrapper's own Impression is not collected, so impressions stays null rather than empty.
        VastAd wrapper = new VastParser().parseVast("<VAST><Ad><Wrapper><Impression>i</Impression>"
                + "<VASTAdTagURI> //127.0.0.1/vast.xml </VASTAdTagURI></Wrapper></Ad></VAST>");
        assertEquals("http://127.0.0.1/vast.xml", wrapper.vastAdTagUri);
        assertNull(wrapper.impressions);

        // Duration in HH:MM:SS becomes seconds: 00:01:30 gives 0*3600 + 1*60 + 30 = 90. Two
        // Tracking elements with the same event name land in one list in document order, a then b.
        VastAd inline = new VastParser().parseVast("<VAST><Ad><InLine><Creatives><Creative><Linear>"
                + "<Duration>00:01:30</Duration><TrackingEvents><Tracking event=\"start\">a</Tracking>"
                + "<Tracking event=\"start\">b</Tracking></TrackingEvents></Linear></Creative></Creatives></InLine></Ad></VAST>");
        assertEquals(90, inline.duration);
        assertEquals(asList("a", "b"), inline.trackingEvents.get("start"));
        // For an InLine ad, absent impressions, media files and click trackings become empty
        // lists, while an absent ClickThrough stays null.
        assertTrue(inline.impressions.isEmpty() && inline.mediaFiles.isEmpty() && inline.clickTrackings.isEmpty());
        assertNull(inline.clickThrough);
    }

    @Test
    public void nativeAdFieldsAndDefaults() throws Exception {
        // A missing desc becomes "" but a missing clickthrough and beacon list stay null; the
        // icon's w and h are read, while main, which has only url, gets width -1.
        NativeAd ad = new NativeAdParser().parseNative("{\"title\":\"Clock\",\"cta\":\"Install\",\"rating\":4.5,"
                + "\"clickurl\":[\"c\"],\"icon\":{\"w\":64,\"h\":64,\"url\":\"i\"},\"main\":{\"url\":\"m\"}}");
        assertEquals("Clock", ad.title);
        assertEquals("", ad.desc);
        assertNull(ad.clickThrough);
        assertEquals(4.5, ad.rating, 0);
        assertEquals(singletonList("c"), ad.clickUrls);
        assertNull(ad.beaconUrls);
        assertEquals(64, ad.icon.height);
        assertEquals(-1, ad.main.width);
        assertEquals("m", ad.main.url);
    }

    @Test
    public void malformedInputsBecomeParseErrors() throws Exception {
        AdResponseParser parser = new AdResponseParser();
        // isNeedReport reads state the parser keeps from its last parse, so the same instance is
        // used for the read.
        parser.parseResponse("{\"code\":0,\"need_report\":false}");
        assertFalse(parser.isNeedReport());
        // The VAST document is Base64 encoded with NO_WRAP, so no line breaks end up inside the
        // JSON string; it decodes to a VAST with no Ad.
        String emptyVast = Base64.encodeToString("<VAST></VAST>".getBytes(), Base64.NO_WRAP);
        // The ad field's own parse error reaches the caller; the rest are response parse errors.
        String[] jsons = {"not json", "{\"code\":0,\"property\":{\"w\":320}}",
                "{\"code\":0,\"adm\":{\"mediatype\":4,\"xml\":\"A\"}}",
                "{\"code\":0,\"adm\":{\"mediatype\":4,\"xml\":\"" + emptyVast + "\"}}",
                "{\"code\":0,\"adm\":{\"mediatype\":1,\"html\":\"A\"}}"};
        // Paired with jsons by index: text that is not JSON and a property with only w give
        // ERROR_PARSE_ERROR, a media type 4 answer with "A" or with the empty VAST gives
        // ERROR_PARSE_VIDEOAD_ERROR, and media type 1 with "A" as html gives
        // ERROR_PARSE_HTMLAD_ERROR.
        AdError[] errors = {AdError.ERROR_PARSE_ERROR, AdError.ERROR_PARSE_ERROR, AdError.ERROR_PARSE_VIDEOAD_ERROR,
                AdError.ERROR_PARSE_VIDEOAD_ERROR, AdError.ERROR_PARSE_HTMLAD_ERROR};
        // The same parser is reused for every case, so each result also shows that a failed parse
        // does not stop the next one.
        for (int i = 0; i < jsons.length; i++) {
            try {
                parser.parseResponse(jsons[i]);
                fail(jsons[i]);
            } catch (AdException e) {
                // The JSON input is the assertion message, so a failure names the case that broke.
                assertEquals(jsons[i], errors[i], e.getAdError());
            }
        }

        try {
            // Called directly, the html parser throws IOException on this input; only
            // AdResponseParser turns that into an AdException.
            new HtmlAdParser().parseHtml("{\"html\":\"A\"}");
            fail();
        } catch (IOException expected) {
        }
        try {
            // A JSON array where an object is expected throws JSONException from the native
            // parser.
            new NativeAdParser().parseNative("[]");
            fail();
        } catch (JSONException expected) {
        }
        try {
            // XML cut off after an open Ad element throws XmlPullParserException from the VAST
            // parser.
            new VastParser().parseVast("<VAST><Ad>");
            fail();
        } catch (XmlPullParserException expected) {
        }
    }
}
