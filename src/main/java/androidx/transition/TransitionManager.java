/*
 * Animates layout changes under a view group by capturing a cloned transition's start values now
 * and its end values just before the next draw. Two static structures are shared: the list of
 * roots with a pending transition, and a per-thread, weakly held map from each root to its running
 * transitions. sceneChangeSetup pauses the running transitions and captures start values, then
 * MultiListener waits for a pre-draw or a detach. On pre-draw it records the transition as
 * running, captures end values, resumes the paused transitions and plays the new one, which
 * removes itself from the running list when it ends.
 */
package androidx.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionManager {
    /**
     * Used when no transition is given; only its clones are captured and played.
     */
    private static Transition sDefaultTransition = new AutoTransition();
    /**
     * Weakly held, so once nothing else references the map it may be collected, and
     * getRunningTransitions then starts a new empty map that no longer knows the earlier running
     * transitions.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>
            sRunningTransitions =
            new ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>();
    /**
     * A root stays here from beginDelayedTransition until its pre-draw or detach, so it has at
     * most one pending transition at a time.
     */
    static ArrayList<ViewGroup> sPendingTransitions = new ArrayList<ViewGroup>();

    /**
     * Returns the calling thread's map, creating and storing a new one when none was set or the
     * old one was collected; callers change the returned map directly.
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitionsWeak =
                sRunningTransitions.get();
        ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = null;
        if (runningTransitionsWeak != null) {
            runningTransitions = runningTransitionsWeak.get();
        }
        if (runningTransitions == null) {
            runningTransitions = new ArrayMap<ViewGroup, ArrayList<Transition>>();
            runningTransitionsWeak = new WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>(runningTransitions);
            sRunningTransitions.set(runningTransitionsWeak);
        }
        return runningTransitions;
    }



    /**
     * A second call for a root that is still pending, or for a root that fails the
     * ViewCompat.isLaidOut check, does nothing. A null transition falls back to the shared default,
     * which is cloned like any other so it is never run directly.
     */
    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        if (!sPendingTransitions.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
            sPendingTransitions.add(sceneRoot);
            if (transition == null) {
                transition = sDefaultTransition;
            }
            Transition transitionClone = transition.clone();
            sceneChangeSetup(sceneRoot, transitionClone);
            // Comes after sceneChangeSetup, which reads the current scene to call its exit.
            Scene.setCurrentScene(sceneRoot, null);
            sceneChangeRunTransition(sceneRoot, transitionClone);
        }
    }

    private static void sceneChangeRunTransition(ViewGroup sceneRoot, Transition transition) {
        if (transition != null && sceneRoot != null) {
            // One object handles both events, so whichever comes first removes both registrations.
            MultiListener listener = new MultiListener(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }



    /**
     * Running transitions on the root are paused here and resumed only in onPreDraw or
     * onViewDetachedFromWindow.
     */
    private static void sceneChangeSetup(ViewGroup sceneRoot, Transition transition) {
        final ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition trans : runningTransitions) {
                trans.pause(sceneRoot);
            }
        }
        if (transition != null) {
            transition.captureValues(sceneRoot, true);
        }
        Scene scene = Scene.getCurrentScene(sceneRoot);
        if (scene != null) {
            scene.exit();
        }
    }

    private static class MultiListener implements View.OnAttachStateChangeListener,
            ViewTreeObserver.OnPreDrawListener {
        Transition mTransition;
        ViewGroup mSceneRoot;

        MultiListener(Transition transition, ViewGroup sceneRoot) {
            this.mTransition = transition;
            this.mSceneRoot = sceneRoot;
        }

        private void removeListeners() {
            mSceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            mSceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();
            // If a detach already removed the root, nothing is played; returning true still lets
            // the frame draw.
            if (!sPendingTransitions.remove(mSceneRoot)) {
                return true;
            }
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                    getRunningTransitions();
            ArrayList<Transition> currentTransitions = runningTransitions.get(mSceneRoot);
            ArrayList<Transition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<Transition>();
                runningTransitions.put(mSceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // Copied before mTransition is added, so only the transitions paused in
                // sceneChangeSetup are resumed.
                previousRunningTransitions = new ArrayList<Transition>(currentTransitions);
            }
            currentTransitions.add(mTransition);
            // The end listener looks up the root's list in the map captured here, so it does not
            // depend on the thread where the end is reported.
            mTransition.addListener(new TransitionListenerAdapter(){
                @Override
                public void onTransitionEnd(Transition transition) {
                    ArrayList<Transition> currentTransitions =
                            runningTransitions.get(mSceneRoot);
                    currentTransitions.remove(transition);
                }
            });
            // End values are captured after layout and before drawing, so they hold the new state.
            mTransition.captureValues(mSceneRoot, false);
            if (previousRunningTransitions != null) {
                for (Transition trans : previousRunningTransitions) {
                    trans.resume(mSceneRoot);
                }
            }
            mTransition.playTransition(mSceneRoot);

            return true;
        }


        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Nothing has been played here, so the paused transitions are resumed, as onPreDraw
            // would have done.
            removeListeners();
            sPendingTransitions.remove(mSceneRoot);
            final ArrayList<Transition> runningTransitions = getRunningTransitions().get(mSceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition trans : runningTransitions) {
                    trans.resume(mSceneRoot);
                }
            }
            // Detach cancels the pending start, handles every running transition on the root, and
            // clears the transition's start values.
            mTransition.clearValues(true);
        }
    }
}
