/*
 * Holds three static examples of the ad SDK, each of which initialises SdkContext with the
 * activity, creates a loader, sets a listener that adds the ad view or shows the ad, shows a toast
 * on error, and then loads. The tests run them on the home screen or on a bare Activity against a
 * local ContentServer and wait through AppStartTest.waitFor for the view, the started activity or
 * the toast. The server field is shared with the @After method so every test that starts a server
 * gets it stopped. Tests that need particular answers copy or write files into a TemporaryFolder:
 * a missing file is a no fill, and a file copied under another name serves one format's answer for
 * another.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garsalix.sdk.mobileads.SdkContext;
import com.garsalix.sdk.mobileads.activity.InterstitialPortraitActivity;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.loader.BannerAdLoader;
import com.garsalix.sdk.mobileads.loader.BannerLoader;
import com.garsalix.sdk.mobileads.loader.InterstitialAdLoader;
import com.garsalix.sdk.mobileads.loader.InterstitialLoader;
import com.garsalix.sdk.mobileads.loader.VideoAdLoader;
import com.garsalix.sdk.mobileads.loader.VideoLoader;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.HTMLImageAdView;
import com.garsalix.sdk.mobileads.widget.ad.RichMediaView;
import com.garsalix.sdk.mobileads.widget.ad.VideoAdView;
import com.garsalix.sdk.mobileads.widget.ad.nativeview.NativeBannerMedium;
import com.garsalix.sdk.mobileads.widget.ad.nativeview.NativeBannerSmall;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import contentserver.ContentServer;

/**
 * The README's example of the garsalix ad SDK (the three static methods), run in the app's home screen against the
 * stand-in ad server of the content-server stand-in: mvn -B test -Dtest=AdsExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExampleTest {

    /** A banner at the bottom of the screen. */
    static void showBanner(final Activity activity) {
        // Each example calls init before creating its loader, so it is the first SDK call.
        SdkContext.init(activity);
        BannerAdLoader banner = new BannerAdLoader();
        banner.setListener(new BannerLoader.Listener() {
            @Override
            public void onBannerLoaded(AdView adView) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                // The banner goes at the bottom of the content FrameLayout, full width and as tall
                // as its content.
                content.addView(adView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }

            @Override
            public void onBannerLoadError(AdError adError) {
                // The toast carries the AdError's message, which the tests read back through
                // ShadowToast.
                Toast.makeText(activity, "No banner: " + adError.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBannerClicked() {
            }
        });
        banner.loadBanner();
    }

    /** An interstitial, shown full screen as soon as it has loaded. */
    static void showInterstitial(final Activity activity) {
        SdkContext.init(activity);
        // Final so the listener can call showInterstitial on the same loader once its load
        // callback arrives.
        final InterstitialAdLoader interstitial = new InterstitialAdLoader();
        interstitial.setListener(new InterstitialLoader.Listener() {
            @Override
            public void onInterstitialLoaded() {
                interstitial.showInterstitial();
            }

            @Override
            public void onInterstitialLoadError(AdError adError) {
                Toast.makeText(activity, "No interstitial: " + adError.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInterstitialClicked() {
            }
        });
        interstitial.loadInterstitial();
    }

    /** A video ad over the screen once it is ready to play. */
    static void showVideo(final Activity activity) {
        SdkContext.init(activity);
        VideoAdLoader video = new VideoAdLoader();
        video.setListener(new VideoLoader.Listener() {
            @Override
            public void onVideoAdLoaded(VideoAdView videoAdView) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                // Added with default layout params, so the video view lies over the content.
                content.addView(videoAdView);
            }

            @Override
            public void onVideoAdError(AdError adError) {
                Toast.makeText(activity, "No video: " + adError.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoClicked() {
            }
        });
        video.loadVideo();
    }

    /**
     * JUnit creates a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Null unless the test started a server, in which case stopServer stops it after the test.
     */
    private ContentServer server;

    /**
     * The server is started before launch so ad requests made during start already reach it.
     */
    private Activity homeScreenWithAdServer() throws Exception {
        server = new ContentServer(ContentServer.DEFAULT_PORT, new File("stubs/contentserver/data"));
        server.start();
        return StartApp.launch(true).get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns the content view's newest child if it has the given type, else null; with no
     * children getChildAt(-1) yields null and so does this method.
     */
    static <T extends View> T lastChild(Activity activity, Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return type.isInstance(last) ? type.cast(last) : null;
    }

    static String html(View adView) {
        // Takes the ad view's first child as a WebView and returns the data of its last
        // loadDataWithBaseURL call.
        return shadowOf((WebView) ((ViewGroup) adView).getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void bannerIsAddedToTheScreen() throws Exception {
        final Activity main = homeScreenWithAdServer();
        showBanner(main);
        AppStartTest.waitFor(() -> lastChild(main, HTMLImageAdView.class) != null);
        // The served banner html must load its image from the server's banner.png.
        assertTrue(html(lastChild(main, HTMLImageAdView.class)).contains("<img src=\"http://127.0.0.1:18080/garsalix/banner.png\""));
    }

    @Test
    public void interstitialOpensFullScreen() throws Exception {
        showInterstitial(homeScreenWithAdServer());
        // The loop only peeks, so the intent stays queued for the getNextStartedActivity call that
        // follows.
        AppStartTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialPortraitActivity.class.getName(), started.getComponent().getClassName());
        Activity interstitial = Robolectric.buildActivity(InterstitialPortraitActivity.class, started).setup().get();
        String html = html(lastChild(interstitial, RichMediaView.class));
        // The rich media html must contain both the interstitial script text and its image name.
        assertTrue(html.contains("return 'interstitial'") && html.contains("interstitial.png"));
    }

    @Test
    public void videoAdIsAddedWhenReadyToPlay() throws Exception {
        Activity main = homeScreenWithAdServer();
        // Gives ShadowMediaPlayer a 15000 ms duration and no prepare delay for the ad's video URL,
        // so the player can prepare it; the URL is built from ad_base_url, which has to match the
        // served VAST.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main.getString(R.string.ad_base_url) + "video.mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        showVideo(main);
        AppStartTest.waitFor(() -> lastChild(main, VideoAdView.class) != null);
    }

    @Test
    public void loadAgainstStoppedServerIsLoadError() throws Exception {
        // No server is started here, so the request fails and the listener shows "ad request
        // failed".
        showBanner(StartApp.launch(true).get());
        AppStartTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No banner: ad request failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersWithoutAShowableAdAreLoadErrors() throws Exception {
        // The banner request finds no file (no fill); the video request is answered with an html banner.
        File data = temp.newFolder();
        // banner.json is absent, so the banner request gets no fill; video.json is a copy of the
        // banner answer, so the video loader gets a media type it does not support.
        File ads = new File(data, "garsalix");
        ads.mkdir();
        Files.copy(new File("stubs/contentserver/data/garsalix/banner.json").toPath(), new File(ads, "video.json").toPath());
        Files.copy(new File("stubs/contentserver/data/garsalix/banner.html").toPath(), new File(ads, "banner.html").toPath());
        server = new ContentServer(ContentServer.DEFAULT_PORT, data);
        server.start();
        // A bare Activity is used, so no ad requests from the app's start reach the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        showBanner(activity);
        // The toast count is the wait condition, so the second wait cannot pass on the first
        // toast.
        AppStartTest.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("No banner: no ad", ShadowToast.getTextOfLatestToast());
        showVideo(activity);
        AppStartTest.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No video: media type not supported", ShadowToast.getTextOfLatestToast());
    }

    /** A render error tears the ad's view down; the same loader's next load is answered again. */
    @Test
    public void loaderAnswersAgainAfterARenderError() throws Exception {
        // Served as banner and as video, a video ad whose video does not open: each load ends in a render error.
        File ads = new File(temp.newFolder(), "garsalix");
        ads.mkdir();
        File served = new File("stubs/contentserver/data/garsalix");
        Files.copy(new File(served, "video.json").toPath(), new File(ads, "banner.json").toPath());
        Files.copy(new File(served, "video.json").toPath(), new File(ads, "video.json").toPath());
        Files.copy(new File(served, "video.xml").toPath(), new File(ads, "video.xml").toPath());
        // The server root is the temporary folder holding garsalix, which gives the usual request
        // paths.
        server = new ContentServer(ContentServer.DEFAULT_PORT, ads.getParentFile());
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The IOException is registered for the ad's video URL, so the player fails on it and
        // every load ends in a render error.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity.getString(R.string.ad_base_url) + "video.mp4"),
                new IOException("no video"));
        SdkContext.init(activity);
        // Index 0 counts banner errors and index 1 video errors; an array lets the listeners
        // change the counts while the lambda reads them.
        final int[] errors = new int[2];
        BannerAdLoader banner = new BannerAdLoader();
        banner.setListener(new BannerLoader.Listener() {
            public void onBannerLoaded(AdView adView) { }
            public void onBannerLoadError(AdError adError) { errors[0]++; }
            public void onBannerClicked() { }
        });
        VideoAdLoader video = new VideoAdLoader();
        video.setListener(new VideoLoader.Listener() {
            public void onVideoAdLoaded(VideoAdView videoAdView) { }
            public void onVideoAdError(AdError adError) { errors[1]++; }
            public void onVideoClicked() { }
        });
        // In round n both counters must reach n, so the second round only passes if each loader
        // answers again after the first render error.
        for (int load = 1; load <= 2; load++) {
            banner.loadBanner();
            video.loadVideo();
            // Copied into an effectively final local so the lambda can capture this round's
            // number.
            int loads = load;
            AppStartTest.waitFor(() -> errors[0] == loads && errors[1] == loads);
        }
    }

    @Test
    public void nativeBannerIsSmallOnlyAtHeight50() throws Exception {
        File data = temp.newFolder();
        File banner = new File(new File(data, "garsalix"), "banner.json");
        banner.getParentFile().mkdir();
        server = new ContentServer(ContentServer.DEFAULT_PORT, data);
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // banner.json is rewritten before each load: a media type 3 answer with height 50 must
        // give NativeBannerSmall and with height 250 NativeBannerMedium.
        for (int height : new int[]{50, 250}) {
            Files.write(banner.toPath(), ("{\"code\":0,\"format\":1,\"property\":{\"w\":320,\"h\":" + height + "},"
                    + "\"adm\":{\"mediatype\":3,\"title\":\"Clock\",\"cta\":\"Open\"}}").getBytes());
            showBanner(activity);
            Class<? extends AdView> type = height == 50 ? NativeBannerSmall.class : NativeBannerMedium.class;
            AppStartTest.waitFor(() -> lastChild(activity, type) != null);
            // Either size must show the served title Clock.
            assertTrue(HomeScreenTest.showsText(lastChild(activity, type), "Clock"));
        }
    }
}
