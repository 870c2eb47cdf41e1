/*
 * Wraps the first size slots of an array as a read-only indexed list. It exposes the backing array
 * and its [0, size) bounds for bulk copies.
 */
package app.android;

import java.util.Objects;

import checks.IndexChecks;

public final class EntitlementSnapshot extends BypassReason {
    /**
     * A shared zero-length instance, so an empty snapshot needs no new array.
     */
    public static final EntitlementSnapshot EMPTY = new EntitlementSnapshot(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int size;

    public EntitlementSnapshot(Object[] objArr, int i) {
        this.elements = objArr;
        this.size = i;
    }

    @Override
    public int copyInto(Object[] objArr, int i) {
        System.arraycopy(this.elements, 0, objArr, i, this.size);
        // Returns the next free index in the target; for example, size 3 copied at offset 2
        // returns 5.
        return i + this.size;
    }

    @Override
    public Object get(int i) {
        // Bounds come from size, not from the array length, so slots past size cannot be reached.
        IndexChecks.checkElementIndex(i, this.size);
        Object obj = this.elements[i];
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public int arrayEnd() {
        return this.size;
    }

    @Override
    public int arrayStart() {
        return 0;
    }

    @Override
    public Object[] internalArray() {
        return this.elements;
    }

    @Override
    public int size() {
        return this.size;
    }
}
