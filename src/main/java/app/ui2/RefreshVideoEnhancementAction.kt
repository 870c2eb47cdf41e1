/*
 * Singleton no-argument callback that calls preload() each time it is invoked.
 */
package app.ui2

import app.ui3.preload
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

object RefreshVideoEnhancementAction : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "refreshViews",
    "V21VideoEnhancementControls\$refreshViews()V",
    0
), () -> Unit {

    override fun invoke() {
        // 调用预加载函数刷新增强功能
        preload()
    }
}
