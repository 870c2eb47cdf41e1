/*
 * Window over a backing d_2 list, defined by an offset and a length, with every read shifted onto
 * the backing list. The constructor does not check the window against the backing size.
 */
package app.ui;

import app.ui3.L2_2;

public final class SubRangeList extends d_2 {
    public final d_2 backingList;
    public final transient int length;
    public final transient int offset;

    public SubRangeList(d_2 previewSurfaceHolder, int i, int i2) {
        this.backingList = previewSurfaceHolder;
        this.offset = i;
        this.length = i2;
    }

    @Override
    public final Object get(int i) {
        L2_2.a(i, this.length);
        // With offset 3 and length 4, get(1) reads backing index 4.
        return this.backingList.get(i + this.offset);
    }

    @Override
    public final int i() {
        // End position in the shared array: with a backing j of 0, offset 3 and length 4, this
        // gives 7.
        return this.backingList.j() + this.offset + this.length;
    }

    @Override
    public final int j() {
        return this.backingList.j() + this.offset;
    }

    @Override
    public final Object[] k() {
        // Shares the backing list's array, so j and i locate the window inside it.
        return this.backingList.k();
    }

    @Override
    public final d_2 subList(int i, int i2) {
        L2_2.c(i, i2, this.length);
        int i3 = this.offset;
        // Shifts the requested bounds onto the backing list, so nested views refer to it directly
        // rather than stacking.
        return this.backingList.subList(i + i3, i2 + i3);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
