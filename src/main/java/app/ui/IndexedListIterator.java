/*
 * Read-only ListIterator over a d_2 list, starting at a given cursor. The list size is captured
 * once at construction and all bounds checks use that snapshot; next reads at the cursor then
 * advances it, previous moves it back then reads, and add and set always throw.
 */
package app.ui;

import java.util.ListIterator;
import java.util.NoSuchElementException;
import app.ui3.L2_2;

public final class IndexedListIterator extends n_2 implements ListIterator {
    public int index;
    public final d_2 list;
    /**
     * Snapshot of the list size taken in the constructor; hasNext compares against it, not the
     * live size.
     */
    public final int size;

    public IndexedListIterator(d_2 previewSurfaceHolder, int i) {
        super(0);
        int listSize = previewSurfaceHolder.size();
        L2_2.b(i, listSize);
        this.size = listSize;
        this.index = i;
        this.list = previewSurfaceHolder;
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final Object elementAt(int i) {
        return this.list.get(i);
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // With index 2, returns element 2 and leaves the cursor at 3.
        int i = this.index;
        this.index = i + 1;
        return elementAt(i);
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // With index 3, moves to 2 and returns element 2, so next followed by previous yields the
        // same element.
        int i = this.index - 1;
        this.index = i;
        return elementAt(i);
    }

    @Override
    public final int previousIndex() {
        // Returns -1 when the cursor is at the start.
        return this.index - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
