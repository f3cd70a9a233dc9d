/*
 * Reads VAST XML with one pull parser by recursive descent. parse reads the VAST root, readAd
 * reads each Ad, readInLine reads its impressions and creatives, readCreative and readLinear read
 * the linear parts, and readVideoClicks reads the click urls. Each reader starts on its start tag
 * and loops on nextTag until the matching end tag. Every branch must therefore consume its whole
 * element, through text, a nested reader or skip, or the nesting falls out of step. Failures
 * surface as XmlPullParserException, IOException or a NumberFormatException from intAttribute.
 */
package com.garsalix.sdk.mobileads.parser;

import android.util.Xml;

import com.garsalix.sdk.mobileads.model.vast.Ad;
import com.garsalix.sdk.mobileads.model.vast.AdParameters;
import com.garsalix.sdk.mobileads.model.vast.ClickThrough;
import com.garsalix.sdk.mobileads.model.vast.ClickTracking;
import com.garsalix.sdk.mobileads.model.vast.Creative;
import com.garsalix.sdk.mobileads.model.vast.Creatives;
import com.garsalix.sdk.mobileads.model.vast.Duration;
import com.garsalix.sdk.mobileads.model.vast.Impression;
import com.garsalix.sdk.mobileads.model.vast.InLine;
import com.garsalix.sdk.mobileads.model.vast.Linear;
import com.garsalix.sdk.mobileads.model.vast.MediaFile;
import com.garsalix.sdk.mobileads.model.vast.MediaFiles;
import com.garsalix.sdk.mobileads.model.vast.Tracking;
import com.garsalix.sdk.mobileads.model.vast.TrackingEvents;
import com.garsalix.sdk.mobileads.model.vast.Vast;
import com.garsalix.sdk.mobileads.model.vast.VastAdTagUri;
import com.garsalix.sdk.mobileads.model.vast.VideoClicks;
import com.garsalix.sdk.mobileads.model.vast.Wrapper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads VAST XML into the model.vast tree. Elements the SDK does not use are skipped; texts are trimmed.
 */
class VastXmlParser {

    Vast parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Moves to the first start tag; require throws XmlPullParserException unless that element
        // is VAST.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "VAST");
        Vast vast = new Vast();
        vast.ads = new ArrayList<Ad>();
        // nextTag returns END_TAG at </VAST>, which ends the loop; text between elements that is
        // not whitespace makes nextTag throw.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("Ad".equals(parser.getName())) {
                vast.ads.add(readAd(parser));
            } else {
                skip(parser);
            }
        }
        return vast;
    }

    /**
     * Called on <Ad> and returns on </Ad>. An Ad with both Wrapper and InLine keeps both, and a
     * repeated one keeps the last.
     */
    private Ad readAd(XmlPullParser parser) throws IOException, XmlPullParserException {
        Ad ad = new Ad();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("Wrapper".equals(parser.getName())) {
                ad.wrapper = new Wrapper();
                // Reads the Wrapper's children in place; only VASTAdTagURI is kept, and the loop
                // stops at </Wrapper>.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("VASTAdTagURI".equals(parser.getName())) {
                        ad.wrapper.vastAdTagUri = new VastAdTagUri();
                        ad.wrapper.vastAdTagUri.url = text(parser);
                    } else {
                        skip(parser);
                    }
                }
            } else if ("InLine".equals(parser.getName())) {
                ad.inLine = readInLine(parser);
            } else {
                skip(parser);
            }
        }
        return ad;
    }

    private InLine readInLine(XmlPullParser parser) throws IOException, XmlPullParserException {
        InLine inLine = new InLine();
        // Created first, so an ad with no impressions gets an empty list instead of null.
        inLine.impressions = new ArrayList<Impression>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // Each Impression adds one url; duplicates and document order are kept.
            if ("Impression".equals(parser.getName())) {
                Impression impression = new Impression();
                impression.url = text(parser);
                inLine.impressions.add(impression);
            } else if ("Creatives".equals(parser.getName())) {
                // A second Creatives element replaces the list of the first.
                inLine.creatives = new Creatives();
                inLine.creatives.items = new ArrayList<Creative>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("Creative".equals(parser.getName())) {
                        // Only Creative children are read; any other child is skipped whole.
                        inLine.creatives.items.add(readCreative(parser));
                    } else {
                        skip(parser);
                    }
                }
            } else {
                skip(parser);
            }
        }
        return inLine;
    }

    private Creative readCreative(XmlPullParser parser) throws IOException, XmlPullParserException {
        Creative creative = new Creative();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("Linear".equals(parser.getName())) {
                creative.linear = readLinear(parser);
            } else {
                skip(parser);
            }
        }
        return creative;
    }

    /**
     * Children may come in any order. A repeated Duration or AdParameters keeps the last value,
     * and a repeated MediaFiles or TrackingEvents starts a new list.
     */
    private Linear readLinear(XmlPullParser parser) throws IOException, XmlPullParserException {
        Linear linear = new Linear();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("Duration".equals(name)) {
                linear.duration = new Duration();
                linear.duration.value = text(parser);
            } else if ("AdParameters".equals(name)) {
                linear.adParameters = new AdParameters();
                linear.adParameters.value = text(parser);
            } else if ("MediaFiles".equals(name)) {
                linear.mediaFiles = new MediaFiles();
                linear.mediaFiles.items = new ArrayList<MediaFile>();
                // Every child is read as a media file without checking its name, so any element
                // inside MediaFiles lands in the list.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.type = parser.getAttributeValue(null, "type");
                    // A missing width or height becomes 0; a value that is not numeric throws
                    // NumberFormatException out of parse.
                    mediaFile.width = intAttribute(parser, "width");
                    mediaFile.height = intAttribute(parser, "height");
                    // text reads past the end tag, so the next nextTag finds the following
                    // sibling.
                    mediaFile.url = text(parser);
                    linear.mediaFiles.items.add(mediaFile);
                }
            } else if ("TrackingEvents".equals(name)) {
                linear.trackingEvents = new TrackingEvents();
                linear.trackingEvents.items = new ArrayList<Tracking>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    Tracking tracking = new Tracking();
                    // A Tracking with no event attribute gets a null name.
                    tracking.name = parser.getAttributeValue(null, "event");
                    tracking.url = text(parser);
                    linear.trackingEvents.items.add(tracking);
                }
            } else if ("VideoClicks".equals(name)) {
                linear.videoClicks = readVideoClicks(parser);
            } else {
                skip(parser);
            }
        }
        return linear;
    }

    private VideoClicks readVideoClicks(XmlPullParser parser) throws IOException, XmlPullParserException {
        VideoClicks videoClicks = new VideoClicks();
        // Empty rather than null when no ClickTracking appears.
        videoClicks.clickTrackings = new ArrayList<ClickTracking>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("ClickThrough".equals(parser.getName())) {
                videoClicks.clickThrough = new ClickThrough();
                videoClicks.clickThrough.url = text(parser);
            } else if ("ClickTracking".equals(parser.getName())) {
                ClickTracking clickTracking = new ClickTracking();
                clickTracking.url = text(parser);
                videoClicks.clickTrackings.add(clickTracking);
            } else {
                skip(parser);
            }
        }
        return videoClicks;
    }

    private static String text(XmlPullParser parser) throws IOException, XmlPullParserException {
        // nextText must be called on a start tag. It returns the element's text, leaves the parser
        // on the end tag, and throws if the element has child elements. Trimming drops surrounding
        // whitespace, so " 00:00:15 " becomes "00:00:15".
        return parser.nextText().trim();
    }

    private static int intAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // Surrounding spaces are trimmed before parsing, so " 640 " gives 640.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /**
     * Must be called on a start tag; it reads events until that element's end tag by counting
     * depth. For <Extensions><E/></Extensions>, depth goes 1, then 2 on <E>, 1 on </E> and 0 on
     * </Extensions>, where the loop stops.
     */
    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // Without this check a truncated document would keep returning END_DOCUMENT, and
                // depth would never reach 0.
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }
}
