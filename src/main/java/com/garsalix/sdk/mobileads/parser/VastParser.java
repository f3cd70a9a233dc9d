/*
 * Converts VAST XML into the flat VastAd model that the video view uses. VastXmlParser builds the
 * element tree and only the first Ad in it is read: a wrapper yields just its tag uri, while an
 * inline ad yields the duration, ad parameters, impressions, media files, tracking events,
 * click-through and click trackings of its first creative's linear element. Each url on the way
 * out passes through normalizeUrl, and the converters return empty collections instead of null
 * when their source is absent.
 */
package com.garsalix.sdk.mobileads.parser;

import android.text.TextUtils;

import com.garsalix.sdk.mobileads.model.VastAd;
import com.garsalix.sdk.mobileads.model.vast.Ad;
import com.garsalix.sdk.mobileads.model.vast.ClickTracking;
import com.garsalix.sdk.mobileads.model.vast.Impression;
import com.garsalix.sdk.mobileads.model.vast.Linear;
import com.garsalix.sdk.mobileads.model.vast.MediaFile;
import com.garsalix.sdk.mobileads.model.vast.MediaFiles;
import com.garsalix.sdk.mobileads.model.vast.Tracking;
import com.garsalix.sdk.mobileads.model.vast.TrackingEvents;
import com.garsalix.sdk.mobileads.model.vast.Vast;
import com.garsalix.sdk.mobileads.model.vast.VideoClicks;
import com.garsalix.sdk.mobileads.util.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class VastParser {
    /**
     * Durations and the zero point are both parsed in the default time zone on the same day, so
     * the zone offset cancels out in parseDuration.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    VastXmlParser vastXmlParser = new VastXmlParser();

    public VastAd parseVast(String xml) throws IOException, XmlPullParserException {
        VastAd vastAd = new VastAd();
        Logger.log("VASTAdParser", "XML is" + xml);

        Vast vastXml = vastXmlParser.parse(xml);
        Logger.log(VastParser.class, "vastXml ad Size:" + vastXml.ads.size());

        // An empty ads list throws IndexOutOfBoundsException here, which AdResponseParser reports
        // as a video parse error.
        Ad xmlAd = vastXml.ads.get(0);

        if (xmlAd.wrapper != null) {
            // For a wrapper this method fills in nothing else.
            vastAd.vastAdTagUri = normalizeUrl(xmlAd.wrapper.vastAdTagUri.url);
        } else {
            // Later creatives are ignored.
            Linear linear = xmlAd.inLine.creatives.items.get(0).linear;
            vastAd.duration = parseDuration(linear.duration.value);

            if (linear.adParameters != null) {
                vastAd.adParameters = linear.adParameters.value;
            }

            vastAd.impressions = toUrls(xmlAd.inLine.impressions);

            vastAd.mediaFiles = toMediaFiles(linear.mediaFiles);

            vastAd.trackingEvents = toTrackingMap(linear.trackingEvents);

            if (linear.videoClicks != null && linear.videoClicks.clickThrough != null) {
                vastAd.clickThrough = normalizeUrl(linear.videoClicks.clickThrough.url);
            }
            // Runs even when videoClicks is null; toStrings then returns an empty list.
            vastAd.clickTrackings = toStrings(linear.videoClicks);
        }

        Logger.log(VastParser.class, "Final VastAd is " + vastAd);

        return vastAd;
    }

    /**
     * @param duration time in 'HH:mm:ss' form
     * @return the duration in seconds
     */
    private int parseDuration(String duration) {
        // Example: 00:01:30 parses to 90000 ms past the zero point, giving 90. Trailing text is
        // ignored, so 00:00:15.500 gives 15; text that does not start like HH:mm:ss leaves endTime
        // null and the subtraction throws a NullPointerException, which AdResponseParser reports
        // as a video parse error.
        Date startTime = null;
        Date endTime = null;
        try {
            endTime = dateFormat.parse(duration);
            startTime = dateFormat.parse("00:00:00");
        } catch (ParseException e) {
            if(Logger.isDebug()){
                e.printStackTrace();
            }
        }
        return (int) ((endTime.getTime() - startTime.getTime()) / 1000L);
    }

    private List<String> toUrls(List<Impression> impressions) {
        List<String> results = new ArrayList<String>();
        if (impressions != null) {
            for (Impression impression : impressions) {
                results.add(normalizeUrl(impression.url));
            }
        }
        return results;
    }

    private List<VastAd.MediaFile> toMediaFiles(MediaFiles mediaFiles) {
        List<VastAd.MediaFile> results = new ArrayList<VastAd.MediaFile>();
        if (mediaFiles == null || mediaFiles.items == null || mediaFiles.items.size() == 0) {
            return results;
        }

        for (MediaFile mediaFile : mediaFiles.items) {
            VastAd.MediaFile vastAdMediaFile = new VastAd.MediaFile();
            vastAdMediaFile.type = mediaFile.type;
            vastAdMediaFile.height = mediaFile.height;
            vastAdMediaFile.width = mediaFile.width;
            vastAdMediaFile.url = normalizeUrl(mediaFile.url);

            results.add(vastAdMediaFile);
        }

        return results;
    }

    private Map<String, List<String>> toTrackingMap(TrackingEvents trackingEvents) {
        Map<String, List<String>> results = new HashMap<String, List<String>>();
        if (trackingEvents == null || trackingEvents.items == null || trackingEvents.items.size() == 0) {
            return results;
        }

        for (Tracking event : trackingEvents.items) {
            // Tracking entries with the same event name share one list in document order, so two
            // start entries map start to both urls.
            List<String> urls = results.get(event.name);
            if (urls == null) {
                urls = new ArrayList<String>();
            }
            urls.add(normalizeUrl(event.url));
            Logger.log(VastParser.class, String.format("name:%s", event.name));
            results.put(event.name, urls);
        }

        return results;
    }

    private List<String> toStrings(VideoClicks videoClicks) {
        List<String> results = new ArrayList<String>();
        if (videoClicks == null || videoClicks.clickTrackings == null || videoClicks.clickTrackings.size() == 0) {
            return results;
        }
        for (ClickTracking clickTracking : videoClicks.clickTrackings) {
            results.add(normalizeUrl(clickTracking.url));
        }

        return results;
    }

    /**
     * Trims the url and adds "http:" to protocol-relative urls.
     */
    private String normalizeUrl(String rawUrl) {
        if (!TextUtils.isEmpty(rawUrl)) {
            rawUrl = rawUrl.trim();
            if (rawUrl.startsWith("//")) {
                return String.format("http:%s", rawUrl);
            }
        }
        return rawUrl;
    }

}
