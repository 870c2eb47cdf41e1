/*
 * Exposes an AudioProcessorChain's flat entryArray as a read-only list of immutable map entries,
 * one entry per stored pair.
 */
package app.android;

import java.util.AbstractMap;
import java.util.Objects;

import checks.IndexChecks;

public final class Candidate2 extends BypassReason {
    public final AudioProcessorChain entries;

    public Candidate2(AudioProcessorChain audioProcessorChain) {
        this.entries = audioProcessorChain;
    }

    @Override
    public Object get(int i) {
        IndexChecks.checkElementIndex(i, this.entries.length);
        // Pairs sit side by side, so index 1 reads the key at 2 and the value at 3, and both must
        // be non-null.
        int i2 = i + i;
        Object obj = this.entries.entryArray[i2];
        Objects.requireNonNull(obj);
        Object obj2 = this.entries.entryArray[i2 + 1];
        Objects.requireNonNull(obj2);
        return new AbstractMap.SimpleImmutableEntry<>(obj, obj2);
    }

    @Override
    public int size() {
        return this.entries.length;
    }
}
