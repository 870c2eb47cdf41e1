/*
 * Abstract Iterator base that stores an int variant and makes remove final, always throwing
 * UnsupportedOperationException.
 */
package app.ui;

import java.util.Iterator;

public abstract class ReadOnlyIterator implements Iterator {
    public final int variant;

    public ReadOnlyIterator(int variant) {
        this.variant = variant;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
