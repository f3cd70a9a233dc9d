/*
 * Drives support-library transitions on a two-view LinearLayout and checks the views part-way
 * through and at the end. setUpViewTree builds a 100-pixel box and label under a paused
 * Choreographer. After that, animation frames run only when frames advances the main looper. Each
 * test calls beginDelayedTransition and then change, so start values are taken from the current
 * layout and end values from the next one. record logs start and end events into the shared events
 * list, and widths samples the box once per frame.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.transition.ChangeBounds;
import android.support.transition.Fade;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's example of the first commit's TransitionManager and TransitionSet. The host's part: frames run only as
 * the test moves the clock (a paused Choreographer), so an animation can be seen half-way.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionExampleTest {

    private final List<String> events = new ArrayList<>();
    private LinearLayout sceneRoot;
    private View box;
    private View label;

    @Before
    public void setUpViewTree() {
        // Pausing must come before the activity is built, so that even its first layout and draw
        // frames wait for the test's clock.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sceneRoot = new LinearLayout(activity);
        box = new View(activity);
        label = new View(activity);
        sceneRoot.addView(box, new LinearLayout.LayoutParams(100, 100));
        sceneRoot.addView(label, new LinearLayout.LayoutParams(100, 100));
        activity.setContentView(sceneRoot);
        // Runs the first frames so both views are laid out at 100 pixels wide before any
        // transition captures its start values.
        frames(100);
    }

    /**
     * Advances the clock in whole 10 ms frames: 450 gives 45 steps, and a value that is not a
     * multiple of 10 rounds up, so 15 gives 2.
     */
    private static void frames(int millis) {
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the same transition with the listener added, so it can be nested straight into
     * addTransition or beginDelayedTransition.
     */
    private Transition record(final String name, Transition transition) {
        return transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition t) {
                // The duration is read when the transition starts, so a child that shows 200 here
                // has taken the value its set passed on.
                events.add(name + " start " + t.getDuration());
            }

            @Override
            public void onTransitionEnd(Transition t) {
                events.add(name + " end");
            }
        });
    }

    /** The README's change to the tree: the box grows and the label goes. */
    private void change() {
        box.getLayoutParams().width = 300;
        box.requestLayout();
        label.setVisibility(View.GONE);
    }

    @Test
    public void defaultTransitionAnimatesToTheEndValues() {
        TransitionManager.beginDelayedTransition(sceneRoot, null);
        change();
        // The default fades the label out, then moves the bounds, then fades in, 300 ms each: the box is growing.
        frames(450);
        // The failure message is the width actually seen, so a box that has not moved (100) or has
        // already finished (300) shows up in the report.
        assertTrue(String.valueOf(box.getWidth()), box.getWidth() > 100 && box.getWidth() < 300);
        // By now 1450 ms have passed, well beyond the three 300 ms phases (900 ms), so only end
        // values can remain.
        frames(1000);
        assertEquals(300, box.getWidth());
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void sequentialSetPassesItsDurationOnAndStartsSecondChildAfterTheFirstEnds() {
        // Ordering 1 is the library's sequential ordering: each child starts only when the one
        // before it ends.
        TransitionSet set = new TransitionSet().setOrdering(1);
        set.addTransition(record("bounds", new ChangeBounds())).addTransition(record("fade", new Fade()));
        // Set after the children are added, and the 200 in every start event shows it reached both
        // of them.
        set.setDuration(200);
        // The set gets a listener too, so its own start and end show where they fall among the
        // children's events.
        TransitionManager.beginDelayedTransition(sceneRoot, record("set", set));
        change();
        frames(300);
        // After 300 ms the bounds child (0–200 ms) has ended and the fade (200–400 ms) is running.
        // The bounds start is logged before the set's own start.
        assertEquals("[bounds start 200, set start 200, bounds end, fade start 200]", events.toString());
        // Brings the total to 600 ms, past the 400 ms that the two 200 ms children take one after
        // the other.
        frames(300);
        assertEquals(300, box.getWidth());
        assertEquals(View.GONE, label.getVisibility());
        assertEquals("[bounds start 200, set start 200, bounds end, fade start 200, fade end, set end]",
                events.toString());
    }

    /** The box's widths frame by frame (10 ms) while the transition grows it from 100 to 300. */
    private List<Integer> widths(Transition transition) {
        // Puts the box back to 100 wide and lets 100 ms of frames pass, so the first call's result
        // does not carry into the second call's start values.
        box.getLayoutParams().width = 100;
        box.requestLayout();
        frames(100);
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
        change();
        List<Integer> widths = new ArrayList<>();
        // 45 samples cover 450 ms, more than the 400 ms duration, so each list ends at the final
        // width of 300.
        for (int i = 0; i < 45; i++) {
            frames(10);
            widths.add(box.getWidth());
        }
        return widths;
    }

    @Test
    public void interpolatorGivenToTheSetShapesItsChildAsTheChildsOwnDoes() {
        List<Integer> own = widths(new ChangeBounds().setInterpolator(new LinearInterpolator()).setDuration(400));
        TransitionSet set = new TransitionSet().addTransition(new ChangeBounds());
        // Compares frame by frame, so the interpolator and duration given to the set must reach
        // the child's animator exactly as if the child had them itself.
        assertEquals(own, widths(set.setInterpolator(new LinearInterpolator()).setDuration(400)));
    }
}
