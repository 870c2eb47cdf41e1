package app.enhance

/**
 * 把 profile 的输出分辨率目标替换为 [target]。
 */
class ViewStateUpdater(
    private val target: OutputTarget,
    private val mode: Int,
) : (UpscalerProfile) -> UpscalerProfile {
    /**
     * Every mode yields the same copy: only resolutionMode changes and all other fields are
     * kept.
     */
    override fun invoke(value: UpscalerProfile): UpscalerProfile {
        return when (mode) {
            0 -> value.copy(resolutionMode = target)
            1 -> value.copy(resolutionMode = target)
            else -> value.copy(resolutionMode = target)
        }
    }
}
