/*
 * Runs one ad request per loadAd call and moves its outcome onto the main thread. loadAd builds
 * the request URL and OkHttp runs it on its own thread, where the body is parsed. Then either
 * deliver or postError is posted to the main handler, so subclasses see onAdResponse or onAdError
 * only on the UI thread. The response stored by onAdResponse is what onAdShown and onAdClicked
 * later use to pick the report urls.
 */
package com.garsalix.sdk.mobileads.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.parser.AdResponseParser;
import com.garsalix.sdk.mobileads.util.Logger;
import com.norsadex.digital.timer.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the ad server (the app's setting R.string.ad_base_url) for one ad of a format, parses the answer in the
 * background and hands the response, or the error, to the subclass on the main thread. Shows and clicks are
 * reported to the ad's beacon and click urls when the response asks for reports.
 */
public abstract class BaseAdLoader {
    /**
     * Static, so every loader shares one client with its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    protected Context context;
    protected AdResponse adResponse;
    private final AdResponseParser parser = new AdResponseParser();
    /**
     * Bound to the main looper; OkHttp callbacks arrive on background threads, so every result is
     * posted through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseAdLoader(Context context) {
        this.context = context;
    }

    protected void loadAd(AdFormatter formatter) {
        // For format 2 (interstitial) the URL is the base url plus /ad?format=2&pkg=<package
        // name>.
        HttpUrl url = HttpUrl.parse(context.getString(R.string.ad_base_url)).newBuilder()
                .addPathSegment("ad")
                .addQueryParameter("format", String.valueOf(formatter.getValue()))
                .addQueryParameter("pkg", context.getPackageName())
                .build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(BaseAdLoader.class, "request failed: " + e);
                postError(AdError.ERROR_NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A status outside 2xx counts as a network failure, the same as a lost
                    // connection.
                    if (!response.isSuccessful()) {
                        postError(AdError.ERROR_NETWORK_ERROR);
                        return;
                    }
                    final AdResponse resp = parser.parseResponse(response.body().string());
                    // A parsed response with a nonzero code means the server had no ad; its code
                    // and message are only logged.
                    if (resp.code != 0) {
                        Logger.log(BaseAdLoader.class, "no ad: " + resp.code + " " + resp.message);
                        postError(AdError.ERROR_NO_FILL);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(resp);
                        }
                    });
                } catch (AdException e) {
                    postError(e.getAdError());
                } finally {
                    // Runs in every branch, including the early returns, so the connection goes
                    // back to the pool.
                    response.close();
                }
            }
        });
    }

    /**
     * Errors the subclass lets escape while building the view end as load errors: an AdException with its
     * own error, any other (a view of the wrong kind for the format) as an unsupported media type.
     */
    private void deliver(AdResponse resp) {
        try {
            onAdResponse(resp);
        } catch (AdException e) {
            onAdError(e.getAdError());
        } catch (RuntimeException e) {
            Logger.log(BaseAdLoader.class, "view for the response failed: " + e);
            onAdError(AdError.ERROR_PARSE_NOT_SUPPORT_MEDIATYPE);
        }
    }

    private void postError(final AdError adError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdError(adError);
            }
        });
    }

    /**
     * reportUrls reads the response kept here, so an override must call this method or set
     * adResponse, or shows and clicks will not be reported.
     */
    protected void onAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    protected void onAdError(AdError adError) {
        Logger.log(BaseAdLoader.class, "ad error " + adError.getCode() + ": " + adError.getMessage());
    }

    /**
     * By default a render failure is handled the same as a load failure.
     */
    protected void onRenderError(AdError adError) {
        onAdError(adError);
    }

    protected void onAdClicked(String url) {
        Logger.log(BaseAdLoader.class, "clicked " + url);
        report(reportUrls(true));
    }

    protected void onAdShown() {
        report(reportUrls(false));
    }

    /**
     * The click urls or the beacon (impression) urls of whichever ad the response carries.
     */
    private List<String> reportUrls(boolean click) {
        // Ad kinds are checked in the order html, rich media, native, VAST, and the first one set
        // wins. A VAST ad reports its click trackings and its impressions.
        AdResponse r = adResponse;
        if (r == null) {
            return null;
        } else if (r.htmlAd != null) {
            return click ? r.htmlAd.clickUrls : r.htmlAd.beaconUrls;
        } else if (r.richMediaAd != null) {
            return click ? r.richMediaAd.clickUrls : r.richMediaAd.beaconUrls;
        } else if (r.nativeAd != null) {
            return click ? r.nativeAd.clickUrls : r.nativeAd.beaconUrls;
        } else if (r.vastAd != null) {
            return click ? r.vastAd.clickTrackings : r.vastAd.impressions;
        }
        return null;
    }

    private void report(List<String> urls) {
        // Nothing is sent before a response is stored, or when the parser's isNeedReport is false.
        if (urls == null || !parser.isNeedReport()) {
            return;
        }
        for (String url : urls) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            // A url that does not parse is skipped, and the other reports still go out.
            if (httpUrl == null) {
                continue;
            }
            // Each report is a GET that is sent and forgotten; a failure is only logged.
            client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log(BaseAdLoader.class, "report failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is never read; closing the response releases the connection.
                    response.close();
                }
            });
        }
    }
}
