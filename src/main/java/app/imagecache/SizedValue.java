/*
 * ResultBase subtype carrying a single immutable int count.
 */
package app.imagecache;

import app.android.ResultBase;

public final class SizedValue extends ResultBase {
    public final int count;

    public SizedValue(int count) {
        this.count = count;
    }
}
