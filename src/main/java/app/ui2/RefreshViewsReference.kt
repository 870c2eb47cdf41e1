/*
 * Wraps VideoEnhancementControls.refreshViews as a zero-argument function reference, with INSTANCE
 * as the shared object to pass wherever a () -> Unit is expected.
 */
package app.ui2

import app.controls.VideoEnhancementControls
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class RefreshViewsReference(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), () -> Unit {

    /**
     * Each call forwards directly, with no arguments and no result.
     */
    override fun invoke() {
        VideoEnhancementControls.refreshViews()
    }

    companion object {
        @JvmField
        val INSTANCE = RefreshViewsReference(
            0, Intrinsics.Kotlin::class.java, "refreshViews",
            "V21VideoEnhancementControls\$refreshViews()V", 0
        )
    }
}
