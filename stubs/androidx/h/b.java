/*
 * Stand-in for the transition library's default transition, the one androidx.h.o uses when it
 * is given none: it fades the children that appear or disappear.
 */
package androidx.h;

public class b extends m {
}
