package app.enhance

// ---------- 状态快照 ----------

data class UiState(
    val view: PerfAdviceView,
    val settingHeight: Int,
    val upscaling: Boolean,
    val notice: PendingAdvice?,
    val autoLoweredHeight: Int,
)
