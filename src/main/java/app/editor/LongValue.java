/*
 * Fixed long source: getValue always returns the constructor's value.
 */
package app.editor;

public final class LongValue implements handles.LongSource {
    public final long value;

    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public final long getValue() {
        return this.value;
    }
}
