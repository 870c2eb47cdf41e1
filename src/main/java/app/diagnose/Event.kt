package app.diagnose

/**
 * 诊断事件的安全白名单投影。
 *
 * 包含的字段均为有界常量或 elapsedRealtime/long，**零异常细节**：
 * - [phase]      CaptureStep 枚举名（常量）
 * - [state]      SessionState 枚举名（常量）
 * - [atMs]       SystemClock.elapsedRealtime()（long）
 * - [mainThread] 是否主线程
 * - [elapsedMs]  耗时（可选）
 * - [code]       有界整数（可选）
 * - [operationId] STARTED 时由递增计数器生成，COMPLETED/FAILED 用它配对。
 */
data class Event(
    val phase: CaptureStep,
    val state: SessionState,
    val atMs: Long,
    val mainThread: Boolean,
    val elapsedMs: Long?,
    val code: Int?,
    val operationId: Long?,
)
