/*
 * Stand-in for the core library's ViewCompat: y(View) tells whether the view has been laid out.
 */
package androidx.core.h;

import android.view.View;

public class t {
    public static boolean y(View view) {
        return view.isLaidOut();
    }
}
