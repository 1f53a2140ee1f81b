/*
 * Stand-in for the transition library's transition. It captures the visibility of the scene
 * root's children at the start (a(root, true)) and the end (a(root, false)), then a(root) fades
 * each child whose visibility changed in or out and tells its listeners a(m) when it ends.
 * d(View) pauses and e(View) resumes the running animation; a(boolean) clears the start or end
 * values.
 */
package androidx.h;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class m implements Cloneable {
    private ArrayList<n> listeners = new ArrayList<n>();
    private Map<View, Integer> startValues = new HashMap<View, Integer>();
    private Map<View, Integer> endValues = new HashMap<View, Integer>();
    private ValueAnimator animator;

    /** A copy with its own listeners and no captured values. */
    public m o() {
        try {
            m copy = (m) super.clone();
            copy.listeners = new ArrayList<n>(listeners);
            copy.startValues = new HashMap<View, Integer>();
            copy.endValues = new HashMap<View, Integer>();
            copy.animator = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void a(ViewGroup sceneRoot, boolean start) {
        Map<View, Integer> values = start ? startValues : endValues;
        values.clear();
        for (int i = 0; i < sceneRoot.getChildCount(); i++) {
            View child = sceneRoot.getChildAt(i);
            values.put(child, child.getVisibility());
        }
    }

    public m a(n listener) {
        listeners.add(listener);
        return this;
    }

    public void a(ViewGroup sceneRoot) {
        final ArrayList<View> changed = new ArrayList<View>();
        for (Map.Entry<View, Integer> start : startValues.entrySet()) {
            Integer end = endValues.get(start.getKey());
            if (end != null && !end.equals(start.getValue())) {
                changed.add(start.getKey());
            }
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        for (View view : changed) {
            view.setVisibility(View.VISIBLE);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                for (View view : changed) {
                    boolean appears = endValues.get(view) == View.VISIBLE;
                    view.setAlpha(appears ? fraction : 1 - fraction);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (View view : changed) {
                    view.setAlpha(1f);
                    view.setVisibility(endValues.get(view));
                }
                for (n listener : new ArrayList<n>(listeners)) {
                    listener.a(m.this);
                }
            }
        });
        animator.start();
    }

    public void d(View sceneRoot) {
        if (animator != null) {
            animator.pause();
        }
    }

    public void e(View sceneRoot) {
        if (animator != null) {
            animator.resume();
        }
    }

    public void a(boolean start) {
        (start ? startValues : endValues).clear();
    }
}
