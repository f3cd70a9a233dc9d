/*
 * Drives the app from its launcher to the home screen and checks what each bottom tab shows.
 * StartApp.launch follows the splash, and StartApp.settle must follow every tab switch so that
 * background loads reach the views. showsText searches the window for visible text, and themeCount
 * reads the size of the theme tab's list. The dialog checks read the last AlertDialog Robolectric
 * recorded, so they depend on which dialog the start opened last.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsadex.digital.timer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import vip.frendy.tablayout.CommonTabLayout;

/** From the launcher through the splash to the home screen, whose three tabs open and fill. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Depth-first search; a TextView matches only if isShown() is true, meaning it and every
     * ancestor are visible, and its text is exactly equal, so text on a hidden page never counts.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static int themeCount(MainActivity main) {
        // Looked up by the tag the home screen gives it; callers switch to tab 2 and settle first,
        // so the fragment and its view exist.
        Fragment themes = main.getSupportFragmentManager().findFragmentByTag("FragmentThemeContent");
        return ((RecyclerView) themes.getView().findViewById(R.id.list)).getAdapter().getItemCount();
    }

    @Test
    public void homeScreenShowsDefaultAlarmAndFilledTabs() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        View root = main.getWindow().getDecorView();
        assertTrue(showsText(root, "07:30"));
        // With the default locale, the last dialog of the start is the permission one; under the
        // German locale in the next test it is the privacy guide.
        assertEquals(main.getString(R.string.bbase_permission_title), latestDialogTitle());
        CommonTabLayout tabs = main.findViewById(R.id.bottom_navigation);
        tabs.setCurrentTab(1);
        // Each switch needs a settle before checking, because the tab's content loads in the
        // background.
        StartApp.settle();
        assertTrue(showsText(root, "Soft Bells"));
        tabs.setCurrentTab(2);
        StartApp.settle();
        assertEquals(3, themeCount(main));
    }

    static CharSequence latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void euUserIsShownPrivacyPolicyGuide() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        assertEquals(main.getString(R.string.bbase_gdpr_guide_title), latestDialogTitle());
    }

    @Test
    public void splashGoesOnWhenPermissionIsDenied() throws Exception {
        // Even with the permission denied, the splash still hands over to the home screen, which
        // shows the 07:30 alarm.
        assertTrue(showsText(StartApp.launch(false).get().getWindow().getDecorView(), "07:30"));
    }

    @Test
    public void recreatedHomeScreenKeepsItsTabs() throws Exception {
        ActivityController<MainActivity> controller = StartApp.launch(true);
        // recreate() replaces the activity, so get() is taken afterwards and the checks run on the
        // rebuilt instance and its restored fragments.
        controller.recreate();
        StartApp.settle();
        MainActivity main = controller.get();
        ((CommonTabLayout) main.findViewById(R.id.bottom_navigation)).setCurrentTab(2);
        StartApp.settle();
        assertEquals(3, themeCount(main));
    }
}
