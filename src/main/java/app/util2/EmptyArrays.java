/*
 * Holds one shared zero-length int array so callers need not allocate their own.
 */
package app.util2;

public abstract class EmptyArrays {
    public static final int[] EMPTY_INT_ARRAY = {};
}
