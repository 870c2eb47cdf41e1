/*
 * Singleton coroutine context element that always reports a density of 1.0. Lookup, combining and
 * key removal are delegated to the shared ContextElements helpers.
 */
package app.editor;

import coroutinecontext.ContextElement;
import coroutinecontext.ContextKey;
import coroutinecontext.CoroutineContext;

import functions.SuspendFunction2;

import util.ContextElements;

public final class UnitDensity implements ui.DensityElement {
    public static final UnitDensity instance = new UnitDensity();

    @Override
    public final ContextElement get(ContextKey key) {
        return ContextElements.get(this, key);
    }

    @Override
    public final Object fold(Object initial, SuspendFunction2 operation) {
        // This element counts as the only member of the context, so fold applies the operation
        // exactly once, to the initial value and this.
        return operation.invoke(initial, this);
    }

    @Override
    public final float getDensity() {
        // Fixed at 1.0, so values scaled by this density stay unchanged.
        return 1.0f;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return ContextElements.plus(this, context);
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        return ContextElements.minusKey(this, key);
    }
}
