package androidx.h;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps a per-thread map from scene root to its running transitions and a list of roots with a
 * transition pending its first pre-draw.
 */
public class o {
    private static m b = new b();
    /**
     * Each thread holds only a weak reference to its map, so the map can be collected when nothing
     * else holds it and is then rebuilt empty on the next call.
     */
    private static ThreadLocal<WeakReference<androidx.b.a<ViewGroup, ArrayList<m>>>> c =
            new ThreadLocal<WeakReference<androidx.b.a<ViewGroup, ArrayList<m>>>>();
    static ArrayList<ViewGroup> a = new ArrayList<ViewGroup>();

    /**
     * Never returns null; a fresh map is created and cached when none is held or the old one was
     * collected.
     */
    static androidx.b.a<ViewGroup, ArrayList<m>> a() {
        WeakReference<androidx.b.a<ViewGroup, ArrayList<m>>> runningTransitionsWeak =
                c.get();
        androidx.b.a<ViewGroup, ArrayList<m>> runningTransitions = null;
        if (runningTransitionsWeak != null) {
            runningTransitions = runningTransitionsWeak.get();
        }
        if (runningTransitions == null) {
            runningTransitions = new androidx.b.a<ViewGroup, ArrayList<m>>();
            runningTransitionsWeak = new WeakReference<androidx.b.a<ViewGroup, ArrayList<m>>>(runningTransitions);
            c.set(runningTransitionsWeak);
        }
        return runningTransitions;
    }



    /**
     * A second call for a root that is still pending, or for a root that fails the
     * androidx.core.h.t.y check, does nothing. A null transition falls back to the shared default,
     * which is cloned like any other so it is never run directly.
     */
    public static void a(ViewGroup sceneRoot, m transition) {
        if (!a.contains(sceneRoot) && androidx.core.h.t.y(sceneRoot)) {
            a.add(sceneRoot);
            if (transition == null) {
                transition = b;
            }
            m transitionClone = transition.o();
            // Running transitions on this root are handled and the current state captured before
            // the scene is cleared, so the start values come from the old layout.
            c(sceneRoot, transitionClone);
            l.a(sceneRoot, null);
            b(sceneRoot, transitionClone);
        }
    }

    /**
     * The listener removes itself on the first pre-draw or on detach, whichever comes first, so it
     * never fires twice.
     */
    private static void b(ViewGroup sceneRoot, m transition) {
        if (transition != null && sceneRoot != null) {
            a listener = new a(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }



    private static void c(ViewGroup sceneRoot, m transition) {
        final ArrayList<m> runningTransitions = a().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (m trans : runningTransitions) {
                trans.d(sceneRoot);
            }
        }
        if (transition != null) {
            transition.a(sceneRoot, true);
        }
        l scene = l.a(sceneRoot);
        if (scene != null) {
            scene.a();
        }
    }

    /**
     * Starts the transition on the first pre-draw after the scene change, or cancels it if the
     * root leaves the window first.
     */
    private static class a implements View.OnAttachStateChangeListener,
            ViewTreeObserver.OnPreDrawListener {
        m a;
        ViewGroup b;

        a(m transition, ViewGroup sceneRoot) {
            this.a = transition;
            this.b = sceneRoot;
        }

        private void a() {
            b.getViewTreeObserver().removeOnPreDrawListener(this);
            b.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            // Both listeners are dropped before any work, so a re-entrant draw cannot start the
            // transition twice.
            a();
            // If the root is no longer pending, for example because it was detached, the draw goes
            // ahead without starting anything.
            if (!o.a.remove(b)) {
                return true;
            }
            final androidx.b.a<ViewGroup, ArrayList<m>> runningTransitions = o.a();
            ArrayList<m> currentTransitions = runningTransitions.get(b);
            ArrayList<m> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<m>();
                runningTransitions.put(b, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // A copy is taken because the live list gains this transition and loses entries as
                // transitions end while the loop below runs.
                previousRunningTransitions = new ArrayList<m>(currentTransitions);
            }
            currentTransitions.add(a);
            a.a(new n(){
                @Override
                public void a(m transition) {
                    // Drops the transition from this root's list when it ends, so later
                    // transitions do not touch it.
                    ArrayList<m> currentTransitions = runningTransitions.get(a.this.b);
                    currentTransitions.remove(transition);
                }
            });
            // End values are captured first; the older transitions are handled afterwards and this
            // one is started last.
            a.a(b, false);
            if (previousRunningTransitions != null) {
                for (m trans : previousRunningTransitions) {
                    trans.e(b);
                }
            }
            a.a(b);

            return true;
        }


        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            a();
            o.a.remove(b);
            final ArrayList<m> runningTransitions = o.a().get(b);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (m trans : runningTransitions) {
                    trans.e(b);
                }
            }
            // Detach cancels the pending start, handles every running transition on the root, and
            // passes true to the transition's a(boolean).
            a.a(true);
        }
    }
}
