/*
 * Stand-in for the collection library's ArrayMap; java.util's HashMap does the work.
 */
package androidx.b;

import java.util.HashMap;

public class a<K, V> extends HashMap<K, V> {
}
