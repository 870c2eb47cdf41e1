/*
 * Provides two shared FlowCollector instances. Kind 0 mirrors a Boolean into
 * HighlightAutoSlicer.cancelled, and kind 1 stores a String as the language preference.
 */
package app.capture

import app.android.LanguagePrefs
import app.capture3.HighlightAutoSlicer
import kotlinx.coroutines.flow.FlowCollector

/**
 * 两个设置 flow 的收集器只做轻量副作用，共用一个实现、用 [kind] 区分语义。
 */
internal class SettingCollector private constructor(
    private val kind: Int, // 0 = HighlightAutoSlicer 开关, 1 = 语言偏好
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val boolVal = value as Boolean
                val cancelledFlag = HighlightAutoSlicer.cancelled
                // getAndSet stores the new value and returns the old one. notifyPending therefore
                // runs only on a true-to-false change and not when false repeats.
                val wasCancelled = cancelledFlag.getAndSet(boolVal)
                if (wasCancelled && !boolVal) {
                    // 由 true 变为 false 时通知待处理任务
                    HighlightAutoSlicer.notifyPending()
                }
            }
            else -> LanguagePrefs.language = value as String
        }
    }

    companion object {
        val TOGGLE_COLLECTOR = SettingCollector(0)
        val LANGUAGE_COLLECTOR = SettingCollector(1)
    }
}
