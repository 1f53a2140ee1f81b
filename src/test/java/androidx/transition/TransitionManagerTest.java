/*
 * Drives TransitionManager under Robolectric with a laid-out FrameLayout holding one 50 by 50
 * child. One test checks that a repeat call for a pending root is ignored and that the default
 * transition starts on the next pre-draw and leaves the running list when it ends. The other
 * checks that detaching the root before that pre-draw drops its pending entry, so nothing starts.
 */
package androidx.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    private final View child = new View(activity);

    private void layOut() {
        root.addView(child, 50, 50);
        activity.setContentView(root);
        // Running the main looper's queued work lets layout finish, which beginDelayedTransition
        // needs because it skips roots that are not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isLaidOut());
    }

    @Test
    public void delayedTransitionPlaysOnTheNextPreDraw() {
        layOut();
        TransitionManager.beginDelayedTransition(root, null);
        child.setVisibility(View.GONE);
        // root is still pending from the first call, so this one does nothing and the list keeps
        // one entry.
        TransitionManager.beginDelayedTransition(root, null);
        assertEquals(1, TransitionManager.sPendingTransitions.size());

        root.getViewTreeObserver().dispatchOnPreDraw();
        assertFalse(TransitionManager.sPendingTransitions.contains(root));
        ArrayList<Transition> running = TransitionManager.getRunningTransitions().get(root);
        assertEquals(1, running.size());
        // The test expects the child to stay visible right after the start and to show GONE only
        // once a second of looper time has let the transition end.
        assertEquals(View.VISIBLE, child.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, child.getVisibility());
        assertEquals(1f, child.getAlpha(), 0f);
        assertTrue(running.isEmpty());
    }

    @Test
    public void detachingBeforeThePreDrawCancels() {
        layOut();
        TransitionManager.beginDelayedTransition(root, null);
        child.setVisibility(View.INVISIBLE);
        ((FrameLayout) root.getParent()).removeView(root);

        assertFalse(TransitionManager.sPendingTransitions.contains(root));
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(null, TransitionManager.getRunningTransitions().get(root));
        assertEquals(View.INVISIBLE, child.getVisibility());
    }
}
