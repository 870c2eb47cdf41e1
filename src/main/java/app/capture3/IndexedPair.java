/*
 * Immutable holder of an int index and two untyped objects, sub and url, stored exactly as passed.
 */
package app.capture3;

public final class IndexedPair {
    public final int index;
    public final Object sub;
    public final Object url;

    public IndexedPair(int index, Object sub, Object url) {
        this.index = index;
        this.sub = sub;
        this.url = url;
    }
}
