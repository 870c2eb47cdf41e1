/*
 * A lazy value computed by a Callback on the first getValue call and published by an atomic
 * compare-and-set on the volatile field i. That field starts as the shared
 * EntitlementRepository.UNINITIALIZED sentinel. Several threads may run the callback at once, but
 * only the first successful swap is kept, and later callers get that stored value. isInitialized
 * and toString only compare i with the sentinel, so toString never starts the computation.
 */
package app.result;

import functions.Callback;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafeLazyImpl<T> implements Lazy<T>, Serializable {
    // The updater finds the field "i" by name, so that field keeps its name
    public static final AtomicReferenceFieldUpdater<SafeLazyImpl, Object> VALUE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(SafeLazyImpl.class, Object.class, "i");

    public volatile Callback initializer;
    public volatile Object i = EntitlementRepository.UNINITIALIZED;

    @Override
    public boolean isInitialized() {
        return i != EntitlementRepository.UNINITIALIZED;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        Object value = this.i;
        EntitlementRepository uninitialized = EntitlementRepository.UNINITIALIZED;
        if (value != uninitialized) {
            return (T) value;
        }
        Callback initializer = this.initializer;
        if (initializer != null) {
            // Runs outside any lock, so racing threads may each compute a value of their own.
            Object newValue = initializer.invoke();
            AtomicReferenceFieldUpdater<SafeLazyImpl, Object> updater = VALUE_UPDATER;
            do {
                // Only the thread that replaces the sentinel returns its own value; clearing
                // initializer then drops this object's reference to the callback.
                if (updater.compareAndSet(this, uninitialized, newValue)) {
                    this.initializer = null;
                    return (T) newValue;
                }
            } while (updater.get(this) == uninitialized);
        }
        // Reached when another thread stored its value first: that stored value is returned and
        // this thread's result is thrown away.
        return (T) this.i;
    }

    @Override
    public String toString() {
        if (isInitialized()) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
