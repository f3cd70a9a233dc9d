/*
 * onCreate creates the two theme notifiers with this activity as their listener, and onDestroy
 * releases them. A subclass that overrides either hook must call super. A subclass opts into
 * hidden system bars by setting immersiveMode before its window gets focus. It guards handlers
 * with isFastClick, which keeps per-activity state. The brightness helpers convert between the
 * window's 0..1 value and the 0..255 scale of the system setting.
 */
package com.norsadex.digital.timer.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.norsadex.digital.timer.theme.ThemeChangeNotifier;
import com.norsadex.digital.timer.theme.ThemeDownloadNotifier;

/**
 * Base of every screen: listens to the theme-changed and theme-downloaded broadcasts while the
 * screen exists, and offers immersive mode, a double-tap guard and window brightness.
 */
public class BaseActivity extends AppCompatActivity implements ThemeChangeNotifier.ThemeChangeListener,
        ThemeDownloadNotifier.ThemeDownloadListener {

    /**
     * Minimum gap in milliseconds between accepted clicks.
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /** When true, the system bars are hidden whenever the window gets focus. */
    protected boolean immersiveMode = false;

    private long lastClickTime = 0;
    private ThemeChangeNotifier themeChangeNotifier;
    private ThemeDownloadNotifier themeDownloadNotifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeChangeNotifier = new ThemeChangeNotifier(this, this);
        themeDownloadNotifier = new ThemeDownloadNotifier(this, this);
    }

    @Override
    protected void onDestroy() {
        themeChangeNotifier.release();
        themeDownloadNotifier.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again each time focus returns rather than once, so the bars are hidden
        // again after focus leaves and comes back.
        if (hasFocus && immersiveMode) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * True when the previous accepted click was less than 500 ms ago; otherwise records this one.
     */
    protected boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: a click at 1000 ms is accepted and recorded; one at 1300 returns true without
        // recording, so one at 1600 is measured from 1000 and accepted.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * This window's brightness on a 0..255 scale; the system setting while the window uses the
     * default.
     */
    protected float getScreenBrightness() {
        float brightness = getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system setting; a window value of 0.4
        // returns 102.
        if (brightness >= 0) {
            return brightness * 255f;
        }
        // The system setting is already on 0..255; 128 is returned when it is not set.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    /**
     * Sets this window's brightness on a 0..255 scale, kept within 1..255.
     */
    protected void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: 300 is clamped to 255 and stored as 1.0; 0 becomes 1, about 0.004, so the
        // window never goes fully dark.
        params.screenBrightness = Math.max(1f, Math.min(255f, brightness)) / 255f;
        getWindow().setAttributes(params);
    }

    /** A theme was applied (ThemeChangeNotifier). */
    @Override
    public void onThemeChanged() {
    }

    /** A theme download finished (ThemeDownloadNotifier); hands on to onDownloadCompleted. */
    @Override
    public void onThemeDownloaded() {
        onDownloadCompleted();
    }

    /** Hook for the screen that downloaded a theme. */
    public void onDownloadCompleted() {
    }
}
