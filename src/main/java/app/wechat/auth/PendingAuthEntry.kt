package app.wechat.auth

import kotlinx.coroutines.CompletableDeferred

/**
 * One in-flight request; result keeps only the first value it is completed with.
 */
internal data class PendingAuthEntry(
    val state: String,
    val acceptsStatelessCallback: Boolean,
    val result: CompletableDeferred<AuthResult> = CompletableDeferred(),
) {
    override fun toString(): String =
        "Entry(state=$state, acceptsStatelessCallback=$acceptsStatelessCallback, result=$result)"
}

/** Delivers the callback's result to the waiting authorize call; only the first one counts. */
internal fun CompletableDeferred<AuthResult>.onResult(result: AuthResult) {
    complete(result)
}
