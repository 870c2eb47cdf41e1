/*
 * Turns a Boolean supplier into a predicate that also requires one engine to be the controller's
 * active engine, reading both at each invoke.
 */
package app.capture3;

/**
 * Combines the supplier's Boolean with an identity check of the active engine. Kind 0 checks
 * uvcEngine, kind 1 checks the built-in engine, and any other kind checks camera2Engine.
 */
public final class StateMatcher implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function0 supplier;
    public final CaptureEngineManager controller;

    public StateMatcher(kotlin.jvm.functions.Function0 supplier, CaptureEngineManager captureEngineManager, int i) {
        this.kind = i;
        this.supplier = supplier;
        this.controller = captureEngineManager;
    }

    @Override
    public final Object invoke() {
        // The supplier runs first and short-circuits: when it yields false the engine is not
        // compared, and a null result throws NullPointerException on unboxing.
        switch (this.kind) {
            case 0:
                CaptureEngineManager captureEngineManager = this.controller;
                // == compares references, so an engine equal to uvcEngine but a different object
                // does not match, and a null activeEngine matches only when uvcEngine is also
                // null.
                if ((Boolean) this.supplier.invoke() && captureEngineManager.activeEngine == captureEngineManager.uvcEngine) {
                    return true;
                }
                return false;
            case 1:
                CaptureEngineManager captureEngineManager2 = this.controller;
                // getBuiltInEngine is called on every invoke rather than cached here.
                if ((Boolean) this.supplier.invoke() && captureEngineManager2.activeEngine == captureEngineManager2.getBuiltInEngine()) {
                    return true;
                }
                return false;
            default:
                CaptureEngineManager captureEngineManager3 = this.controller;
                if ((Boolean) this.supplier.invoke() && captureEngineManager3.activeEngine == captureEngineManager3.camera2Engine) {
                    return true;
                }
                return false;
        }
    }
}
