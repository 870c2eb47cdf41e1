package app.enhance

/** 单个 feature 模块的状态记录。 */
data class EnhancementModuleState(
    val id: String,
    val requested: Boolean,
    val state: ModuleStatus,
    val reason: String?,
    val note: String?,
)
