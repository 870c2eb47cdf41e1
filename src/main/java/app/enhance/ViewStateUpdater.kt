package app.enhance

/**
 * 把 profile 的输出分辨率目标替换为 [target]。
 */
class ViewStateUpdater(
    private val target: OutputTarget,
    private val mode: Int,
) : (EnhancementProfile) -> EnhancementProfile {
    /**
     * Every mode yields the same copy: only resolutionTarget changes and all other fields are
     * kept.
     */
    override fun invoke(value: EnhancementProfile): EnhancementProfile {
        return when (mode) {
            0 -> value.copy(resolutionTarget = target)
            1 -> value.copy(resolutionTarget = target)
            else -> value.copy(resolutionTarget = target)
        }
    }
}
