/*
 * Runs delayed transitions on a scene root in two phases. beginDelayedTransition pauses the
 * transitions already running on the root, captures start values on a clone of the given
 * transition and marks the root pending. A PendingTransitionListener then waits for the next
 * pre-draw to capture end values and play the clone. Two shared structures link the phases: a
 * static list of pending roots, which allows one waiting transition per root and is claimed by
 * whichever of pre-draw or detach comes first, and a per-thread map from each root to the
 * transitions playing on it, which are paused and later resumed around each new one.
 */
package android.support.transition;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionManager {

    /**
     * Used when beginDelayedTransition gets a null transition; it is only cloned, never played
     * itself.
     */
    private static Transition sDefaultTransition = new AutoTransition();

    /**
     * 每个线程缓存的映射，key 是 SceneRoot，value 是该 SceneRoot 上正在运行的 Transition 列表
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> sRunningTransitions
            = new ThreadLocal<>();

    /**
     * 等待开始 Transition 的 SceneRoot 的集合
     */
    private static ArrayList<ViewGroup> sPendingTransitions = new ArrayList<>();

    /**
     * 获取当前线程缓存的正在运行的 Transition，不存在或已被回收时新建
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        // The per-thread map is held through a WeakReference, so it can be collected between
        // calls; an unset slot or a collected map is replaced by a new empty one, which drops any
        // record of transitions running on this thread.
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitions =
                sRunningTransitions.get();

        if (runningTransitions == null || runningTransitions.get() == null) {
            runningTransitions = new WeakReference<>(new ArrayMap<ViewGroup, ArrayList<Transition>>());
            sRunningTransitions.set(runningTransitions);
        }
        return runningTransitions.get();
    }

    private static void addPreDrawListener(final ViewGroup sceneRoot, final Transition transition) {
        if (transition != null && sceneRoot != null) {
            // One object serves both callbacks, so whichever fires first can unregister both
            // through removeListeners.
            PendingTransitionListener listener = new PendingTransitionListener(sceneRoot, transition);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }

    }

    private static class PendingTransitionListener implements ViewTreeObserver.OnPreDrawListener,
            View.OnAttachStateChangeListener {


        Transition transition;
        ViewGroup sceneRoot;

        PendingTransitionListener(ViewGroup sceneRoot, Transition transition) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        private void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // A root detached before its next draw never plays the transition: it leaves the
            // pending list, the transitions paused for it in sceneChangeSetup are resumed, and the
            // clone's captured values are cleared.
            removeListeners();
            sPendingTransitions.remove(sceneRoot);
            // 获取当前所有 Transition
            ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                // 恢复正在运行的 Transition
                for (Transition runningTransition : runningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }
            transition.clearValues(true);
        }

        @Override
        public boolean onPreDraw() {
            // Listeners come off first so this runs once; the root must then still be in the
            // pending list, and if a detach already removed it, nothing starts.
            removeListeners();

            // Don't start the transition if it's no longer pending.
            if (!sPendingTransitions.remove(sceneRoot)) {
                return true;
            }
            // 获取缓存到全局的 Transitions
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                    getRunningTransitions();
            ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
            ArrayList<Transition> previousRunningTransitions = null;
            // 没有记录时新建列表；已有正在运行的 Transition 时复制一份，稍后恢复它们
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // The copy is taken before the new transition is added, so it holds only the
                // earlier transitions to resume, and later removals from the live list do not
                // affect that loop.
                previousRunningTransitions = new ArrayList<>(currentTransitions);
            }
            // 存入当前 Transition,并执行
            currentTransitions.add(transition);

            // Keeps the per-root list down to transitions still playing, so a later
            // sceneChangeSetup pauses only those.
            transition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                    currentTransitions.remove(transition);
                }
            });
            // 捕获结束值
            transition.captureValues(sceneRoot, false);
            // 恢复之前正在运行的 Transition
            if (previousRunningTransitions != null) {
                for (Transition runningTransition : previousRunningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }
            // 执行 Transition 动画
            transition.playTransition(sceneRoot);
            // Returning true lets the current frame draw.
            return true;
        }
    }

    /**
     * 暂停正在运行的 Transition，捕获起始值，并通知当前 Scene 退出
     */
    private static void sceneChangeSetup(ViewGroup sceneRoot, Transition transition) {


        // Each transition paused here is resumed later by onPreDraw or by
        // onViewDetachedFromWindow.
        ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition runningTransition : runningTransitions) {
                // 暂停动画
                runningTransition.pause(sceneRoot);
            }
        }
        // 捕获起始值
        if (transition != null) {
            transition.captureValues(sceneRoot, true);
        }

        // Notify previous scene that it is being exited
        Scene previousScene = Scene.getCurrentScene(sceneRoot);
        if (previousScene != null) {
            previousScene.exit();
        }
    }

    public static void beginDelayedTransition(final ViewGroup sceneRoot,
                                              Transition transition) {

        // A root that is already pending or not yet laid out is ignored, so two calls on one root
        // within the same frame start only the first transition.
        if (!sPendingTransitions.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {

            // Marking the root pending lets the pre-draw or detach callback claim it later; the
            // transition is cloned so captured values and listeners go onto a copy, not the
            // caller's instance or the shared default.
            sPendingTransitions.add(sceneRoot);
            // 拷贝传入的 Transition，为空时拷贝默认 Transition
            final Transition transitionClone = (transition == null ?
                    sDefaultTransition : transition).clone();
            // 暂停已有动画并捕获起始值
            sceneChangeSetup(sceneRoot, transitionClone);
            //取消当前的 Scene 状态，设置为空
            Scene.setCurrentScene(sceneRoot, null);
            // 在下一次绘制前开始动画
            addPreDrawListener(sceneRoot, transitionClone);
        }

    }

}
