/*
 * Usable directly as a function value, for example in filter; with mode.fps 60, a format with
 * maxFps 30 fails.
 */
package app.capture

import com.brariria.capturestudio.capture.FormatInfo

/** FpsFilter — 格式過濾器：不限制時全部通過，否則只保留 maxFps 達到 [mode] 門檻的格式。 */
class FpsFilter(
    val ignoreLimit: Boolean,
    val mode: FourKMode
) : (FormatInfo) -> Boolean {
    override fun invoke(info: FormatInfo): Boolean = ignoreLimit || info.maxFps >= mode.fps
}
