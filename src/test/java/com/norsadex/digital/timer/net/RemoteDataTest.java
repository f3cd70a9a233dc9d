/*
 * Checks that DataManager loads the theme list, sleep music and World Cup data over HTTP from a
 * local ContentServer, and falls back to copies bundled with the app when the server is absent or
 * answers with an error. Each load goes through a callback that fills an AtomicReference. await
 * then idles the main looper until that reference is set. A test starts the server, if it wants
 * one, before its first load; stopServer shuts it down afterwards. The served files are also
 * fetched one by one with OkHttp to check that every URL the data points to answers. A theme
 * archive is downloaded and then parsed into a SkinTheme.
 */
package com.norsadex.digital.timer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.norsadex.digital.timer.model.DataManager;
import com.norsadex.digital.timer.model.entity.Config;
import com.norsadex.digital.timer.model.entity.ConfigTheme;
import com.norsadex.digital.timer.model.entity.Skin;
import com.norsadex.digital.timer.model.entity.WorldCupDataResponse;
import com.norsadex.digital.timer.model.entity.WorldCupImgBaseUrl;
import com.norsadex.digital.timer.model.entity.sleepmusic.MusicsItem;
import com.norsadex.digital.timer.model.entity.sleepmusic.SleepMusicResponse;
import com.norsadex.digital.timer.net.callback.ResultCallback;
import com.norsadex.digital.timer.net.callback.ValueCallback;
import com.norsadex.digital.timer.theme.SkinTheme;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import contentserver.ContentServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Theme list, sleep music, World Cup data and theme archives from the stand-in content server, and the bundled fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDataTest {
    private static final File DATA = new File("stubs/contentserver/data");
    /**
     * The base that every served skin download URL must start with.
     */
    private static final String CDN = "http://127.0.0.1:18080/cdn/";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ContentServer server;

    @After
    public void stopServer() {
        // Some tests never start a server, so the field may still be null here.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer(File dataDir) throws Exception {
        server = new ContentServer(ContentServer.DEFAULT_PORT, dataDir);
        server.start();
    }

    /** Idles the main looper (DataManager posts results to it) until the value arrives. */
    private static <T> T await(AtomicReference<T> result) throws Exception {
        // At most 400 rounds of 25 ms, about 10 seconds. Sleeping between idles lets background
        // network work finish and post its result.
        for (int i = 0; i < 400 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A timeout ends up here as a failed assertion rather than a null returned to the test.
        assertNotNull(result.get());
        return result.get();
    }

    private static <T> ResultCallback<T> into(AtomicReference<T> result, AtomicReference<String> failed) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.set(data);
            }

            @Override
            public void onFail(String e) {
                // String.valueOf turns a null message into "null", so any failure leaves failed
                // non-null, which the no-server test relies on.
                failed.set(String.valueOf(e));
            }
        };
    }

    private static Config loadConfig(AtomicReference<String> failed) throws Exception {
        AtomicReference<Config> config = new AtomicReference<>();
        // Loads go through the shared DataManager instance, whose stored results the tests compare
        // with assertSame.
        DataManager.Companion.getInstance().loadConfig(into(config, failed));
        return await(config);
    }

    private static SleepMusicResponse loadSleepMusic() throws Exception {
        AtomicReference<SleepMusicResponse> music = new AtomicReference<>();
        DataManager.Companion.getInstance().loadSleepMusicData(into(music, new AtomicReference<>()));
        return await(music);
    }

    private static WorldCupDataResponse loadWorldCup() throws Exception {
        AtomicReference<WorldCupDataResponse> worldCup = new AtomicReference<>();
        DataManager.Companion.getInstance().loadWorldCupInfo(into(worldCup, new AtomicReference<>()));
        return await(worldCup);
    }

    private static void assertServed(List<String> urls) throws Exception {
        OkHttpClient client = new OkHttpClient();
        for (String url : urls) {
            // try-with-resources closes each response, and the URL is the failure message, so a
            // missing file is named in the report.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(url, 200, response.code());
            }
        }
    }

    @Test
    public void themeListSleepMusicAndWorldCupComeFromServer() throws Exception {
        startServer(DATA);
        List<String> urls = new ArrayList<>();

        AtomicReference<String> failed = new AtomicReference<>();
        Config config = loadConfig(failed);
        assertNull(failed.get());
        assertSame(config, DataManager.Companion.getInstance().getGlobalConfig());
        List<Skin> skins = config.getData().get(0).getSkinList();
        assertEquals(4, skins.size());
        assertEquals("Sunrise", skins.get(3).getName());
        // Only skins after the first are checked against the CDN base and fetched.
        for (Skin skin : skins.subList(1, skins.size())) {
            assertTrue(skin.getDownload().startsWith(CDN));
            urls.add(skin.getDownload());
            urls.add(skin.getThumbnail());
            urls.addAll(skin.getPreviewImgs());
        }

        SleepMusicResponse music = loadSleepMusic();
        assertSame(music, DataManager.Companion.getInstance().getSleepMusicData());
        assertEquals("Night Rain", music.getBannerTop().getMusics().get(0).getTitle());
        assertEquals("Fan Drone", music.getMechanical().getMusics().get(0).getTitle());
        for (MusicsItem item : music.getSleepSounds().getMusics()) {
            urls.add(item.getMusicUrl());
            urls.add(item.getThumbUrl());
            urls.add(item.getBannerUrl());
            urls.add(item.getBackgroundUrl());
        }

        WorldCupDataResponse worldCup = loadWorldCup();
        assertEquals("16", worldCup.getState());
        assertEquals(8, worldCup.getMatch().size());
        // Flag URLs as the World Cup view holders build them.
        String flags = WorldCupImgBaseUrl.getInstance().getImgBaseUrl();
        for (WorldCupDataResponse.Match match : worldCup.getMatch()) {
            urls.add(flags + match.getCountryLeft().replaceAll(" ", "") + ".png");
            urls.add(flags + match.getCountryRight().replaceAll(" ", "") + ".png");
        }
        assertServed(urls);
    }

    @Test
    public void themeArchiveDownloadsAndUnpacks() throws Exception {
        startServer(DATA);
        Context app = RuntimeEnvironment.getApplication();
        // Index 3 is the "Sunrise" skin, as the first test asserts.
        Skin sunrise = loadConfig(new AtomicReference<>()).getData().get(0).getSkinList().get(3);

        AtomicReference<Skin> done = new AtomicReference<>();
        AtomicReference<Integer> percent = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        DataManager.Companion.getInstance().download(sunrise, new ValueCallback<Skin>() {
            @Override
            public void onStatus(int status) {
                percent.set(status);
            }

            @Override
            public void onResult(Skin data) {
                done.set(data);
            }

            @Override
            public void onText(String msg) {
                failed.set(msg);
            }
        });
        assertSame(sunrise, await(done));
        assertNull(failed.get());
        // The last status reported by the download is 100.
        assertEquals(100, (int) percent.get());
        assertTrue(sunrise.hasDownloaded());
        // The archive is saved in the app's files directory as "4.zip".
        assertEquals(new File(app.getFilesDir(), "4.zip").getAbsolutePath(), sunrise.getLocalPath());

        // Parsing the archive also unpacks it under a directory named by its zip file name, where
        // the watch's hour file is then found.
        ConfigTheme config = ConfigTheme.parse(app, new FileInputStream(sunrise.getLocalPath()));
        assertEquals("sunrise", config.getZipFileName());
        assertTrue(new File(ConfigTheme.getConfigFilePath(app, "sunrise"), config.getWatch().getHour()).isFile());
        // The theme reads its colours and drawables from the downloaded archive's path.
        SkinTheme theme = new SkinTheme(app, sunrise.getLocalPath(), false);
        assertEquals(Color.parseColor("#c8602e"), theme.getTabbarColor());
        assertEquals(10, theme.getNumberDrawables().size());
        assertNotNull(theme.getSwitchOnDrawable());
    }

    @Test
    public void withoutServerBundledCopiesAreUsed() throws Exception {
        // No server is started, so every request fails.
        AtomicReference<String> failed = new AtomicReference<>();
        Config config = loadConfig(failed);
        // The failure is reported through onFail, yet onSuccess still delivers the bundled list of
        // 3 skins.
        assertNotNull(failed.get());
        List<Skin> skins = config.getData().get(0).getSkinList();
        assertEquals(3, skins.size());
        assertEquals("Night", skins.get(2).getName());
        assertEquals("Soft Bells", loadSleepMusic().getBannerTop().getMusics().get(0).getTitle());
        // The bundled World Cup data reports state "32" where the served data says "16", which
        // shows which copy was used.
        assertEquals("32", loadWorldCup().getState());
    }

    @Test
    public void errorAnswersFallBackToBundledCopies() throws Exception {
        // The sleep music path is missing (404) and the matches answer a nonzero error_code.
        File dir = temp.newFolder("data");
        // Only this file exists in the temporary data directory, so the sleep-music path on the
        // server has nothing to answer with.
        File worldCup = new File(dir, "worldcup/matches.json");
        assertTrue(worldCup.getParentFile().mkdirs());
        Files.write(worldCup.toPath(), "{\"error_code\":1,\"msg\":\"closed\"}".getBytes(StandardCharsets.UTF_8));
        startServer(dir);

        assertEquals("Soft Bells", loadSleepMusic().getBannerTop().getMusics().get(0).getTitle());
        // An error_code answer is not taken as match data, and the bundled copy with state "32" is
        // used instead.
        assertEquals("32", loadWorldCup().getState());
    }
}
