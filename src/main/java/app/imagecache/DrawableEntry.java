/*
 * Pairs a bitmap drawable with a shared flag. Two entries are equal when their drawables are equal
 * by equals and the flags match, and hashCode combines the same two values.
 */
package app.imagecache;

import android.graphics.drawable.BitmapDrawable;

/**
 * Cached drawable entry.
 */
public final class DrawableEntry {
    public final BitmapDrawable drawable;
    public final boolean shared;

    public DrawableEntry(BitmapDrawable drawable, boolean shared) {
        this.drawable = drawable;
        this.shared = shared;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrawableEntry)) return false;
        DrawableEntry other = (DrawableEntry) o;
        // drawable is dereferenced here and in hashCode, so a null drawable makes both throw
        // NullPointerException.
        return drawable.equals(other.drawable) && shared == other.shared;
    }

    @Override
    public int hashCode() {
        return drawable.hashCode() * 31 + Boolean.hashCode(shared);
    }
}
