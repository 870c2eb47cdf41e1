/*
 * Wraps the top-level refreshViews function as a no-argument callable. The shared
 * `refreshViewsAction` instance can go wherever a `() -> Unit` is expected, and each call runs
 * refreshViews.
 */
package app.ui2

import app.ui3.refreshViews

class RefreshViewsReference2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.j_2(arity, owner, name, signature, flags), () -> Unit {
    override fun invoke() {
        refreshViews()
    }

    companion object {
        @JvmField
        val refreshViewsAction = RefreshViewsReference2(0, kotlin.jvm.internal.k::class.java, "refreshViews",
            "V21VideoEnhancementControls\$refreshViews()V", 0)
    }
}
