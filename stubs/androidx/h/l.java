/*
 * Stand-in for the transition library's scene: a(ViewGroup, l) sets a root's current scene,
 * a(ViewGroup) reads it, and a() exits the scene.
 */
package androidx.h;

import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class l {
    private static final Map<ViewGroup, l> currentScenes = new WeakHashMap<ViewGroup, l>();

    public static void a(ViewGroup sceneRoot, l scene) {
        if (scene == null) {
            currentScenes.remove(sceneRoot);
        } else {
            currentScenes.put(sceneRoot, scene);
        }
    }

    public static l a(ViewGroup sceneRoot) {
        return currentScenes.get(sceneRoot);
    }

    /** Exits the scene; these scenes carry no exit action, so there is nothing to undo. */
    public void a() {
    }
}
