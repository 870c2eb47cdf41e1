/*
 * Persists a direct-purchase quote in one invocation, but only while the sync window and the
 * dropped-frame counter still match what the caller captured. It flags attempted, checks both
 * guards, validates the quote with deviceLink, and builds a JSON record. It then commits that
 * record with a pending flag and a timestamp. Finally it re-checks the guards, so a change during
 * the write still ends in cancellation.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.DirectPurchaseCreationAttempt
import com.brariria.capturestudio.entitlement.AccountError
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 把直购尝试序列化为 JSON 并提交到偏好设置。会话窗口或世代已变化时抛出
 * [CancellationException]；提交失败或数据无效、过大时抛出服务器错误。
 */
internal class PersistQuoteTask(
    private val attempted: Ref.BooleanRef,
    private val viewModel: CaptureViewModel,
    private val frczCycleMs: Long,
    private val sessionId: String,
    private val expected: Long,
    private val quote: DirectPurchaseCreationAttempt,
) : () -> Unit {
    override fun invoke() {
        // Set before any check, so the caller can tell the task ran even when it throws.
        attempted.element = true
        if (viewModel.isWithinSyncWindow(frczCycleMs, sessionId)) {
            val droppedFrames = viewModel.droppedFrames
            if (expected == droppedFrames.get()) {
                val deviceLink = viewModel.deviceLink
                var persisted = false
                if (deviceLink.isValid(quote)) {
                    val createdAtMs = quote.createdAtMs
                    val json = JSONObject()
                        .put("idempotency_key", quote.idempotencyKey)
                        .put("return_nonce", quote.returnNonce)
                        .put("account_id", quote.accountId)
                        .put("plan_id", quote.planId)
                        .put("endpoint_authority", quote.endpointAuthority)
                        .put("environment", quote.environment)
                        .put("quote_id", quote.quoteId ?: JSONObject.NULL)
                        .put("quote_expires_at_ms", quote.quoteExpiresAtMs ?: JSONObject.NULL)
                        .put("created_at_ms", createdAtMs)
                        .toString()
                    // The 4096 limit applies to the UTF-8 byte count, not the character count.
                    val bytes = json.toByteArray(Charsets.UTF_8)
                    // 超过 4096 字节的数据不写入
                    if (bytes.size <= 4096) {
                        // A false commit result and any exception from the edit chain both count
                        // as a failed write.
                        persisted = runCatching {
                            deviceLink.prefs.edit()
                                .putString(deviceLink.payloadKey, deviceLink.encode(bytes))
                                .putBoolean(deviceLink.pendingKey, true)
                                .putLong(deviceLink.createdAtKey, createdAtMs)
                                .commit()
                        }.getOrDefault(false)
                    }
                }
                if (!persisted) {
                    throw AccountError.SERVER_ERROR.exception
                }
                // Re-checked after the write, so the record may already be stored while the caller
                // still sees a cancellation.
                if (!viewModel.isWithinSyncWindow(frczCycleMs, sessionId) || expected != droppedFrames.get()) {
                    throw CancellationException()
                }
                return
            }
        }
        throw CancellationException()
    }
}
