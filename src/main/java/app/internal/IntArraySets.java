/*
 * Returns whatever CodepointSets.defaultSet gives, typed as a set of int arrays.
 */
package app.internal;

import java.util.Set;

import app.capture.ui2.CodepointSets;

public abstract class IntArraySets {
    public static Set<int[]> emptyIntArraySet() {
        return CodepointSets.defaultSet();
    }
}
