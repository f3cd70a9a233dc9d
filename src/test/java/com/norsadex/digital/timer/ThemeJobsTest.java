/*
 * Runs the skin lifecycle from a real start: each test opens the hot or local grid, on the home
 * screen's theme tab or in the store, taps Sunrise to open its preview, and drives the preview's
 * ProgressButton through download, apply, update and delete. serve() swaps the running server, so
 * a test can switch mid-way to changedData() to offer a newer version or a missing archive.
 * Downloaded skins are database rows that outlive a test in the sandbox, so each test first
 * deletes every skin except the default. Results are read back from Skin queries,
 * PreferencesHelper, the grids' adapters and view colours.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.activity.ThemeActivity;
import com.norsadex.digital.timer.activity.ThemePreviewActivity;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.fragment.FragmentAlarm;
import com.norsadex.digital.timer.fragment.FragmentClock;
import com.norsadex.digital.timer.fragment.FragmentTheme;
import com.norsadex.digital.timer.model.entity.Skin;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.skin.AlarmViewHolder;
import com.norsadex.digital.timer.theme.SkinTheme;
import com.norsadex.digital.timer.view.ProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;
import vip.frendy.tablayout.CommonTabLayout;

/** The theme jobs from the app's start with the content-server stand-in: preview, download, apply, update, delete, the store. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {
    /**
     * The served data as kept in the repository; tests that need it changed work on a copy from
     * changedData.
     */
    private static final File DATA = new File("stubs/contentserver/data");
    /**
     * Sunrise's position in the hot grid; the skin behind it has id 4, as the queryById(…, 4)
     * checks below show.
     */
    private static final int SUNRISE = 3;

    /**
     * A fresh folder for each test, removed afterwards, so the "data" copy never clashes with an
     * earlier one.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ContentServer server;

    /** App singletons outlive a test in Robolectric's sandbox (DBManager keeps its database): drop earlier tests' downloads. */
    @Before
    public void forgetDownloadedSkins() {
        ArrayList<Skin> downloaded = Skin.queryAll(RuntimeEnvironment.getApplication());
        // The default skin is kept, so every test starts with a local grid of one item.
        downloaded.removeIf(Skin::checkIfDefault);
        Skin.delete(RuntimeEnvironment.getApplication(), downloaded);
    }

    @After
    public void tearDown() {
        // Switched back off after the pull-to-refresh test turned real animations on, so later
        // tests keep Robolectric's usual handling.
        ShadowView.setUseRealViewAnimations(false);
        // Null when a test never served anything, as in the archive test.
        if (server != null) {
            server.stop();
        }
    }

    private void serve(File dataDir) throws Exception {
        // The old server is stopped first so the new one can bind the same DEFAULT_PORT; the app
        // keeps its URLs and simply gets answers from the new data folder.
        if (server != null) {
            server.stop();
        }
        server = new ContentServer(ContentServer.DEFAULT_PORT, dataDir);
        server.start();
    }

    /** A copy of the served data in which Sunrise's config entry has version 2, or whose Sunrise archive is gone. */
    private File changedData(boolean newerSunrise, boolean withoutArchive) throws Exception {
        File dir = temp.newFolder("data");
        // Files.walk lists a folder before its contents, so every directory exists before a file
        // is copied into it.
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path from : (Iterable<Path>) files::iterator) {
                // The relative path is resolved against the copy's root, keeping the tree's
                // layout.
                Path to = dir.toPath().resolve(DATA.toPath().relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        Path conf = dir.toPath().resolve("matrix/clock/conf.json");
        String text = new String(Files.readAllBytes(conf), StandardCharsets.UTF_8);
        if (newerSunrise) {
            // The match includes the newline and the exact indentation before "version", so it
            // changes only Sunrise's entry, id 4; if the layout differs, nothing is replaced and
            // the version stays 1.
            text = text.replace("\"id\": 4,\n     \"version\": 1", "\"id\": 4,\n     \"version\": 2");
        }
        Files.write(conf, text.getBytes(StandardCharsets.UTF_8));
        if (withoutArchive) {
            // With 4.zip gone, the server has nothing to send for Sunrise's download.
            Files.delete(dir.toPath().resolve("cdn/skins/4.zip"));
        }
        return dir;
    }

    /** The hot or local grid of the skins shown by an activity (the home screen's theme tab or the store). */
    static RecyclerView grid(FragmentActivity activity, int type) {
        // Top-level fragments plus one level of their children, since a grid can sit inside a
        // tab's fragment; deeper nesting is not searched.
        List<Fragment> pages = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            pages.addAll(f.getChildFragmentManager().getFragments());
        }
        for (Fragment f : pages) {
            // The first FragmentTheme whose themeTypeKey argument equals the requested type,
            // TYPE_HOT or TYPE_LOCAL, is returned.
            if (f instanceof FragmentTheme && f.getArguments().getInt(FragmentTheme.themeTypeKey) == type) {
                return f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no theme grid");
    }

    static RecyclerView homeThemeGrid(MainActivity main, int type) throws Exception {
        ((CommonTabLayout) main.findViewById(R.id.bottom_navigation)).setCurrentTab(2);
        StartApp.settle();
        return grid(main, type);
    }

    /** Taps the skin at position and starts the preview activity the tap asked for (the host's part). */
    static ThemePreviewActivity tap(RecyclerView grid, int position) throws Exception {
        // A forced 720 by 1280 layout makes the RecyclerView bind its visible rows, so a holder
        // exists for the position; otherwise findViewHolderForAdapterPosition gives null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return startedPreview();
    }

    static ThemePreviewActivity startedPreview() throws Exception {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!ThemePreviewActivity.class.getName().equals(started.getComponent().getClassName()));
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, started).setup().get();
        // Lets the preview's image and button state load before it is used.
        StartApp.settle();
        return preview;
    }

    /** Taps the preview's button and waits for the download to end; returns the texts the button showed. */
    static List<String> download(ThemePreviewActivity preview) throws Exception {
        ProgressButton apply = preview.findViewById(R.id.apply);
        List<String> shown = new ArrayList<>();
        // Records every text the button shows, so progress texts such as "100%" are kept even
        // though the final text differs.
        apply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        apply.performClick();
        // The click has to switch to downloading at once, before any data arrives.
        assertEquals(ProgressButton.STATE_DOWNLOADING, apply.getState());
        // Waits until the button leaves DOWNLOADING, whether it ends in success or failure; settle
        // then lets the results reach the screen.
        AppStartTest.waitFor(() -> apply.getState() != ProgressButton.STATE_DOWNLOADING);
        StartApp.settle();
        return shown;
    }

    /** Recreated as after a rotation: the tabs' pages show again, and a download finishing on the theme tab reloads it. */
    @Test
    public void recreatedHomeScreenShowsItsPagesAndTakesADownloadOnItsThemeTab() throws Exception {
        serve(DATA);
        // Recreated right after launch; get() then returns the rebuilt activity, on which every
        // check runs.
        MainActivity main = StartApp.launch(true).recreate().get();
        StartApp.settle();
        assertTrue(TimerJobsTest.clockPage(main, 0, FragmentAlarm.class).isShown());
        RecyclerView hot = homeThemeGrid(main, FragmentTheme.TYPE_HOT);
        assertTrue(hot.isShown() && hot.getAdapter().getItemCount() > 0);
        // Calls the home screen's download callback directly, as a finished download would; the
        // test fails if the reload after recreation throws.
        main.onThemeDownloaded();
        StartApp.settle();
    }

    /**
     * An archive with no folder entries (as zip tools often write it), a config without the foreground colour and a
     * background that does not decode: the theme loads all the rest, and the colour keeps its default.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themeArchiveWithoutFolderEntriesAColourOrAReadableBackgroundLoads() throws Exception {
        File archive = temp.newFile("sunrise.zip");
        // Copies 4.zip entry by entry: background.png gets bytes that are not an image,
        // config.json loses its "forground" key, and directory entries are dropped.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(DATA, "cdn/skins/4.zip")));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                byte[] data = entry.getName().endsWith("background.png") ? "no picture".getBytes() : in.readAllBytes();
                if (entry.getName().endsWith("config.json")) {
                    // The pattern removes the key, its value up to the next comma and that comma,
                    // which keeps the JSON valid as long as the key was not the last one.
                    data = new String(data, StandardCharsets.UTF_8).replaceAll("\"forground\": [^,]*,", "")
                            .getBytes(StandardCharsets.UTF_8);
                }
                if (!entry.isDirectory()) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(data);
                }
            }
        }
        SkinTheme theme = new SkinTheme(RuntimeEnvironment.getApplication(), archive.getPath(), false);
        // #00ffffff, fully transparent white, is the colour kept when the config has no
        // foreground.
        assertEquals(Color.parseColor("#00ffffff"), theme.getForegroundColor());
        assertEquals(Color.parseColor("#c8602e"), theme.getTabbarColor());
        // All ten number images still load despite the broken background.
        assertEquals(10, theme.getNumberDrawables().size());
    }

    @Test
    public void tappingHotSkinOpensItsPreview() throws Exception {
        serve(DATA);
        ThemePreviewActivity preview = tap(homeThemeGrid(StartApp.launch(true).get(), FragmentTheme.TYPE_HOT), SUNRISE);
        assertEquals("Sunrise", ((TextView) preview.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(ProgressButton.STATE_DOWNLOAD, ((ProgressButton) preview.findViewById(R.id.apply)).getState());
        assertEquals(View.GONE, preview.findViewById(R.id.delete).getVisibility());
        // The banner's first child is the pager; Sunrise has one preview page.
        ViewPager pages = (ViewPager) ((ViewGroup) preview.findViewById(R.id.banner)).getChildAt(0);
        // Only one page is expected here.
        assertEquals(1, pages.getAdapter().getCount());
        // The loaded preview replaces the placeholder colour.
        ImageView image = pages.getChildAt(0).findViewById(R.id.thumbnail);
        AppStartTest.waitFor(() -> image.getDrawable() != null && !(image.getDrawable() instanceof ColorDrawable));
    }

    @Test
    public void downloadShowsProgressEndsInApplyAndLocalTabListsSkin() throws Exception {
        serve(DATA);
        MainActivity main = StartApp.launch(true).get();
        ThemePreviewActivity preview = tap(homeThemeGrid(main, FragmentTheme.TYPE_HOT), SUNRISE);
        List<String> shown = download(preview);
        assertTrue(shown.toString(), shown.contains("100%"));
        assertEquals(ProgressButton.STATE_APPLY, ((ProgressButton) preview.findViewById(R.id.apply)).getState());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.delete).getVisibility());
        // The row for skin id 4 now records the download.
        assertTrue(Skin.queryById(preview, 4).hasDownloaded());
        RecyclerView local = grid(main, FragmentTheme.TYPE_LOCAL);
        // The home screen's local grid holds the default plus Sunrise, refreshed without any
        // further tap.
        assertEquals(2, local.getAdapter().getItemCount());
    }

    /**
     * Download without apply: the button ends in APPLY, and the skin is stored but not current.
     */
    static ThemePreviewActivity downloadedSunrise(MainActivity main) throws Exception {
        ThemePreviewActivity preview = tap(homeThemeGrid(main, FragmentTheme.TYPE_HOT), SUNRISE);
        download(preview);
        return preview;
    }

    static ThemePreviewActivity appliedSunrise(MainActivity main) throws Exception {
        ThemePreviewActivity preview = downloadedSunrise(main);
        // In APPLY state the same button applies the downloaded skin.
        preview.findViewById(R.id.apply).performClick();
        StartApp.settle();
        return preview;
    }

    static FragmentAlarm alarmPage(MainActivity main) {
        // The alarm page as held by the clock fragment, found by its tag.
        return ((FragmentClock) main.getSupportFragmentManager().findFragmentByTag("FragmentClock")).getAlarmFragment();
    }

    static int backgroundColor(View view) {
        // Works only where the background is a plain ColorDrawable, as the tab bar's is in these
        // tests; any other drawable throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The text colours of the alarm page's clock and of its first alarm row. */
    static int[] alarmPageColors(MainActivity main) {
        FragmentAlarm alarms = alarmPage(main);
        RecyclerView list = alarms.getView().findViewById(R.id.list);
        // The same forced layout as in tap, so alarm rows are bound and can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = null;
        // Walks positions until a holder is an AlarmViewHolder, since rows of other kinds can come
        // first; at least one alarm row must be laid out.
        for (int i = 0; row == null; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            row = holder instanceof AlarmViewHolder ? holder.itemView : null;
        }
        return new int[]{((TextView) alarms.getView().findViewById(R.id.time)).getCurrentTextColor(),
                ((TextView) row.findViewById(R.id.time)).getCurrentTextColor()};
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void applyReskinsHomeScreenAndItsClockTab() throws Exception {
        serve(DATA);
        MainActivity main = StartApp.launch(true).get();
        StartApp.savePicture(appliedSunrise(main), "theme-preview.png");
        assertEquals(4, PreferencesHelper.getCurrentTheme());
        // #c8602e is Sunrise's tab bar colour, the same value the archive test reads from its
        // config.
        assertEquals(Color.parseColor("#c8602e"), backgroundColor(main.findViewById(R.id.bottom_navigation)));
        // Sunrise's foreground, dimmed in the row of an alarm that is off.
        boolean firstAlarmOn = Alarm.queryAllAsc(main).get(0).isEnable();
        // #ff3a1a0a is the foreground at full alpha; #663a1a0a is the same colour at alpha 0x66,
        // 102 of 255 or about 40 percent, which is used when the first alarm is off.
        assertArrayEquals(new int[]{Color.parseColor("#ff3a1a0a"), Color.parseColor(firstAlarmOn ? "#ff3a1a0a" : "#663a1a0a")},
                alarmPageColors(main));
        ((CommonTabLayout) main.findViewById(R.id.bottom_navigation)).setCurrentTab(0);
        StartApp.settle();
        // Writes target/home-sunrise.png of the reskinned alarm tab.
        StartApp.savePicture(main, "home-sunrise.png");
    }

    @Test
    public void higherServedVersionTurnsButtonToUpdateAndUpdatingEndsInApply() throws Exception {
        serve(DATA);
        MainActivity main = StartApp.launch(true).get();
        downloadedSunrise(main);
        // Serves version 2 while the app still holds version 1 of Sunrise.
        serve(changedData(true, false));
        // The hot grid found earlier is tapped again without switching tabs; only the served data
        // changed.
        ThemePreviewActivity preview = tap(grid(main, FragmentTheme.TYPE_HOT), SUNRISE);
        ProgressButton apply = preview.findViewById(R.id.apply);
        assertEquals(ProgressButton.STATE_UPDATE, apply.getState());
        download(preview);
        assertEquals(ProgressButton.STATE_APPLY, apply.getState());
        // After the update, the stored row carries version 2.
        assertEquals(2, Skin.queryById(preview, 4).getVersion());
    }

    @Test
    public void updateBannerOfAlarmPageOpensUpdateThatDownloadsAndApplies() throws Exception {
        serve(DATA);
        appliedSunrise(StartApp.launch(true).get());
        serve(changedData(true, false));
        // The app is started again and finds the newer version of its current skin, once the popup shown after
        // the apply has closed by itself and asked for the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The empty loop body drains every queued start, so startedPreview below sees only the
        // banner's request.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Drops the activity starts asked for before.
        }
        // The second launch reads the version-2 config, while version 1 is the applied skin.
        MainActivity main = StartApp.launch(true).get();
        View banner = alarmPage(main).getView().findViewById(R.id.alarm_help);
        // The alarm page's help banner shows the update notice when the current skin has a newer
        // served version.
        assertEquals(main.getString(R.string.theme_update), ((TextView) banner.findViewById(R.id.alarm_help_content)).getText().toString());
        banner.performClick();
        ProgressButton apply = startedPreview().findViewById(R.id.apply);
        // No button tap: the preview opened from the banner starts the update itself, so the wait
        // begins at once.
        AppStartTest.waitFor(() -> apply.getState() != ProgressButton.STATE_DOWNLOADING);
        StartApp.settle();
        assertEquals(ProgressButton.STATE_APPLY, apply.getState());
        assertEquals(4, PreferencesHelper.getCurrentTheme());
        // Both the current theme id and its stored version now match the served version 2.
        assertEquals(2, PreferencesHelper.getCurrentThemeVersion());
    }

    @Test
    public void deleteOfCurrentSkinRemovesItAndBringsBackDefault() throws Exception {
        serve(DATA);
        MainActivity main = StartApp.launch(true).get();
        ThemePreviewActivity preview = appliedSunrise(main);
        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertNull(Skin.queryById(preview, 4));
        // Theme 1 is current again after the applied skin is deleted, and the tab bar returns to
        // #1b2a4a.
        assertEquals(1, PreferencesHelper.getCurrentTheme());
        assertEquals(Color.parseColor("#1b2a4a"), backgroundColor(main.findViewById(R.id.bottom_navigation)));
        // The open preview falls back to DOWNLOAD because its skin is gone.
        assertEquals(ProgressButton.STATE_DOWNLOAD, ((ProgressButton) preview.findViewById(R.id.apply)).getState());
    }

    @Test
    public void downloadAnswered404ResetsButton() throws Exception {
        // The config still lists Sunrise, but its archive is missing, so the list shows it and the
        // download fails.
        serve(changedData(false, true));
        ThemePreviewActivity preview = tap(homeThemeGrid(StartApp.launch(true).get(), FragmentTheme.TYPE_HOT), SUNRISE);
        download(preview);
        assertEquals(ProgressButton.STATE_DOWNLOAD, ((ProgressButton) preview.findViewById(R.id.apply)).getState());
        assertEquals(preview.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // A failed download leaves no row behind.
        assertNull(Skin.queryById(preview, 4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullToRefreshReloadsHotGridFromServer() throws Exception {
        // Launched before any server runs; the hot grid shows 3 items, and serve then makes a
        // fourth available that only a refresh can fetch.
        RecyclerView hot = homeThemeGrid(StartApp.launch(true).get(), FragmentTheme.TYPE_HOT);
        assertEquals(3, hot.getAdapter().getItemCount());
        serve(DATA);
        View refresh = (View) hot.getParent();
        // Real view animations, so the spinner animates on drawn frames.
        ShadowView.setUseRealViewAnimations(true);
        long t = SystemClock.uptimeMillis();
        // A drag from y=10 down to 800 in 50-pixel steps, then a release at 900 ms, far enough to
        // start the refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 800; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        // The host draws frames, which runs the spinner's animation to its end, where the refresh is announced.
        Bitmap frame = Bitmap.createBitmap(refresh.getWidth(), refresh.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            // The view reads its draw time from its attach info's mDrawingTime; setting it to the
            // current uptime before each draw makes the animation see time move, 40 frames of 20
            // ms each, 800 ms in all.
            ReflectionHelpers.setField(ReflectionHelpers.getField(refresh, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            refresh.draw(new Canvas(frame));
        }
        // The refresh has loaded the fourth item from the server.
        AppStartTest.waitFor(() -> hot.getAdapter().getItemCount() == 4);
    }

    /** The store reloads its tabs after a download and when it comes back to the front after a delete. */
    @Test
    public void themeStoreOpenedByIntentListsSkinsAndReloadsAfterDownloadAndDelete() throws Exception {
        serve(DATA);
        StartApp.launch(true);
        // The store is opened by an explicit intent, after a normal start has set the app up.
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)).setup();
        ThemeActivity store = controller.get();
        StartApp.settle();
        RecyclerView local = grid(store, FragmentTheme.TYPE_LOCAL);
        // Only the default skin is local at first.
        assertEquals(1, local.getAdapter().getItemCount());
        download(tap(grid(store, FragmentTheme.TYPE_HOT), SUNRISE));
        // The same grid object now holds two items: the store reloaded its tabs in place after the
        // download.
        assertEquals(2, local.getAdapter().getItemCount());

        // Position 1 is Sunrise, after the default at position 0.
        ThemePreviewActivity preview = tap(local, 1);
        // Paused first, so the delete happens while the store is in the background; the resume
        // below is what makes it reload.
        controller.pause();
        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        controller.resume();
        assertEquals(1, local.getAdapter().getItemCount());
        // The remaining item opens a preview titled "Default".
        assertEquals("Default", ((TextView) tap(local, 0).findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
