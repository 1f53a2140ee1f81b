/*
 * Stand-in for the transition library's transition listener: a(m) is told when a transition
 * ends.
 */
package androidx.h;

public interface n {
    void a(m transition);
}
