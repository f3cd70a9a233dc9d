/*
 * Groups child transitions into one Transition that plays them all at once or one after another.
 * Duration and interpolator are pushed down to children when set and when a child is added, while
 * start delay and listeners stay on the set; the set's delay is folded into child delays during
 * createAnimators. In runAnimators a shared TransitionSetListener counts child ends, so the set
 * reports start on the first child start and end only after every child finishes. Sequential mode
 * chains each child's end to the next child's runAnimators. Capture, pause, resume and clone are
 * forwarded to every child.
 */
package android.support.transition;

import android.animation.TimeInterpolator;
import android.support.annotation.RestrictTo;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionSet extends Transition {

    private ArrayList<Transition> childTransitions = new ArrayList<>();
    private boolean playTogether = true;
    /**
     * Set by the first child start that TransitionSetListener sees and cleared when the last child
     * ends, so start() fires once per run.
     */
    private boolean started = false;


    // A count of the number of Transitions that have not yet reached endState.
    // We do this because Transitions may start/end at different times, but we cannot end this
    // TransitionSet until all child Transitions have ended.
    private int pendingChildCount;

    // 0 plays the children together, 1 plays them one after another
    public TransitionSet setOrdering(int ordering) {
        switch (ordering) {
            case 1:
                playTogether = false;
                break;
            case 0:
                playTogether = true;
                break;
            default:
                // Any value other than 0 or 1 throws instead of keeping the current ordering.
                throw new AndroidRuntimeException("Invalid parameter for TransitionSet " +
                        "ordering: " + ordering);
        }
        return this;
    }

    /**
     * Adds transition to the list of transitions played by this TransitionSet.
     */
    public TransitionSet addTransition(Transition transition) {
        childTransitions.add(transition);
        transition.mParent = this;
        // The child takes the set's current duration only when it is non-negative, and its
        // interpolator only when one is set; later changes reach it through the ForAll setters.
        if (mDuration >= 0) {
            transition.setDuration(mDuration);
        }
        if (getInterpolator() != null) {
            transition.setInterpolator(getInterpolator());
        }
        return this;
    }

    @Override
    public Transition setDuration(long duration) {
        return setDurationForAll(duration);
    }

    @Override
    public Transition setInterpolator(TimeInterpolator interpolator) {
        return setInterpolatorForAll(interpolator);
    }

    @Override
    public Transition addListener(TransitionListener listener) {
        return addListenerForAll(listener);
    }

    @Override
    public Transition setStartDelay(long startDelay) {
        return setStartDelayForAll(startDelay);
    }

    @Override
    public Transition removeListener(TransitionListener listener) {
        return removeListenerForAll(listener);
    }

    public TransitionSet setDurationForAll(long duration) {
        super.setDuration(duration);
        // Children are updated only when the stored duration is non-negative, so a negative value
        // is not pushed down to them.
        if (mDuration >= 0) {
            final int numTransitions = childTransitions.size();
            for (int i = 0; i < numTransitions; ++i) {
                childTransitions.get(i).setDuration(duration);
            }
        }
        return this;
    }

    public TransitionSet setStartDelayForAll(long startDelay) {
        // Start delay and listeners apply only to the set. The set's start delay
        // reaches the children only in createAnimators.
        return (TransitionSet) super.setStartDelay(startDelay);
    }

    public TransitionSet setInterpolatorForAll(TimeInterpolator interpolator) {
        for (Transition child : childTransitions) {
            child.setInterpolator(interpolator);
        }
        // Children receive the interpolator before the set stores it, and a null interpolator is
        // passed to every child as well.
        return (TransitionSet) super.setInterpolator(interpolator);
    }

    public TransitionSet addListenerForAll(TransitionListener listener) {
        // Only the set gets the listener; no child is registered with it.
        return (TransitionSet) super.addListener(listener);
    }

    public TransitionSet removeListenerForAll(TransitionListener listener) {
        return (TransitionSet) super.removeListener(listener);
    }

    private void setupStartEndListeners() {
        // One listener instance is shared by all children, and the count is reset to the number of
        // children, so a set of three ends on the third child end.
        TransitionSetListener listener = new TransitionSetListener(this);
        for (Transition child : childTransitions) {
            child.addListener(listener);
        }
        pendingChildCount = childTransitions.size();
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void createAnimators(ViewGroup sceneRoot,
            TransitionValuesMaps startValues,
            TransitionValuesMaps endValues,
            ArrayList<TransitionValues> startValuesList,
            ArrayList<TransitionValues> endValuesList) {

        long startDelay = getStartDelay();
        int numChildren = childTransitions.size();
        for (int i = 0; i < numChildren; ++i) {
            Transition childTransition = childTransitions.get(i);
            // This set's start delay is added to the child's own start delay;
            // when playing sequentially only the first child gets it.
            if (startDelay > 0 && (playTogether || i == 0)) {
                // With a set delay of 100 and child delays of 50 and 0, playing together gives 150
                // and 100; in sequence only the first child becomes 150 and the second keeps 0,
                // since its start already waits for the first child's end.
                long childStartDelay = childTransition.getStartDelay();
                if (childStartDelay > 0) {
                    childTransition.setStartDelay(startDelay + childStartDelay);
                } else {
                    childTransition.setStartDelay(startDelay);
                }
            }
            // Every child adds its animators from the same start and end maps and value lists that
            // the set received.
            childTransition.createAnimators(sceneRoot, startValues, endValues,
                    startValuesList, endValuesList);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void runAnimators() {
        // An empty set still reports start and then end at once, so its listeners get both
        // callbacks.
        if (childTransitions.isEmpty()) {
            start();
            end();
            return;
        }
        setupStartEndListeners();
        if (!playTogether) {
            // Setup sequence with listeners
            for (int i = 1; i < childTransitions.size(); ++i) {
                final Transition previousTransition = childTransitions.get(i - 1);
                final Transition nextTransition = childTransitions.get(i);
                // Each chaining listener runs the next child only after the previous one ends and
                // then removes itself, so the link fires once per run; the first child is started
                // directly below.
                previousTransition.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        nextTransition.runAnimators();
                        transition.removeListener(this);
                    }
                });
            }
            Transition firstTransition = childTransitions.get(0);
            if (firstTransition != null) {
                firstTransition.runAnimators();
            }
        } else {
            for (Transition child : childTransitions) {
                child.runAnimators();
            }
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        // Views outside the set's own targets are skipped for all children; for a view the set
        // targets, only children that also target it capture values, and each such child is
        // recorded in the values' targeted list.
        if (isValidTarget(transitionValues.view)) {
            for (Transition child : childTransitions) {
                if (child.isValidTarget(transitionValues.view)) {
                    child.captureStartValues(transitionValues);
                    transitionValues.mTargetedTransitions.add(child);
                }
            }
        }
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        // Same filtering as captureStartValues, applied to end values.
        if (isValidTarget(transitionValues.view)) {
            for (Transition child : childTransitions) {
                if (child.isValidTarget(transitionValues.view)) {
                    child.captureEndValues(transitionValues);
                    transitionValues.mTargetedTransitions.add(child);
                }
            }
        }
    }

    @Override
    void capturePropagationValues(TransitionValues transitionValues) {
        // The set's own propagation values go in first, then each child adds its own to the same
        // TransitionValues.
        super.capturePropagationValues(transitionValues);
        int numChildren = childTransitions.size();
        for (int i = 0; i < numChildren; ++i) {
            childTransitions.get(i).capturePropagationValues(transitionValues);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void pause(View sceneRoot) {
        // The set pauses itself first and then every child with the same root; resume follows the
        // same order.
        super.pause(sceneRoot);
        int numChildren = childTransitions.size();
        for (int i = 0; i < numChildren; ++i) {
            childTransitions.get(i).pause(sceneRoot);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void resume(View sceneRoot) {
        super.resume(sceneRoot);
        int numChildren = childTransitions.size();
        for (int i = 0; i < numChildren; ++i) {
            childTransitions.get(i).resume(sceneRoot);
        }
    }

    @Override
    String toString(String indent) {
        String result = super.toString(indent);
        // Each nesting level adds two spaces, so a grandchild prints four spaces deeper than this
        // set.
        for (int i = 0; i < childTransitions.size(); ++i) {
            result += "\n" + childTransitions.get(i).toString(indent + "  ");
        }
        return result;
    }

    @Override
    public TransitionSet clone() {
        TransitionSet set = (TransitionSet) super.clone();
        // A fresh list is built so the clone holds cloned children; each one is added through
        // addTransition, which points its parent at the new set and reapplies the set's duration
        // and interpolator.
        set.childTransitions = new ArrayList<>();
        int numTransitions = childTransitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            set.addTransition(childTransitions.get(i).clone());
        }
        return set;
    }

    static class TransitionSetListener extends TransitionListenerAdapter {
        TransitionSet transitionSet;

        TransitionSetListener(TransitionSet transitionSet) {
            this.transitionSet = transitionSet;
        }

        @Override
        public void onTransitionStart(Transition transition) {
            if (!transitionSet.started) {
                transitionSet.start();
                transitionSet.started = true;
            }
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // Each child counts down once, because the listener then removes itself from that
            // child; at zero the flag is cleared so the next run can report start again.
            --transitionSet.pendingChildCount;
            if (transitionSet.pendingChildCount == 0) {
                // All child transitions have ended. Reset the flag
                // and end this TransitionSet.
                transitionSet.started = false;
                transitionSet.end();
            }
            transition.removeListener(this);
        }
    }
}
