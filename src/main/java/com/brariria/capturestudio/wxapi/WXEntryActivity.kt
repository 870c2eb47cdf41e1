/*
 * Receives WeChat SDK callbacks and turns an authorization response into a result for the request
 * waiting in WeChatAuth. Incoming intents go to WeChatAuth.handleCallback with this activity as
 * the handler. onResp reads the pending entry under WeChatAuth.pendingLock and checks the returned
 * OAuth state against it. It maps errCode, state and code to a result string and then to an
 * AuthResult. Before delivering that result through the entry's callback, it clears the pending
 * entry and resets the shared active and dirty flags.
 */
package com.brariria.capturestudio.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import app.capture.FileLogger
import app.wechat.auth.AuthCancelled
import app.wechat.auth.AuthResult
import app.wechat.auth.AuthorizedResult
import app.wechat.auth.FailedResult
import app.wechat.auth.NativeUnavailable
import app.wechat.auth.PendingAuthEntry
import app.wechat.auth.onResult
import app.wechat.auth.WeChatAuth

/**
 * Obtains WeChat authorization codes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When handleCallback returns false, the activity closes at once; otherwise closing is
        // left to onReq or onResp, both of which call finish.
        if (!WeChatAuth.handleCallback(this, intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest callback when an existing instance is
        // reused.
        setIntent(intent); if (!WeChatAuth.handleCallback(this, intent, this)) finish()
    }

    /**
     * Requests sent from WeChat are not handled; the activity just closes.
     */
    override fun onReq(request: BaseReq) {
        finish()
    }

    override fun onResp(response: BaseResp) {
        // Only SendAuth responses are processed; any other response type skips straight to the
        // finish call at the end.
        val resp = response as? SendAuth.Resp
        if (resp != null) {
            val pendingLock = WeChatAuth.pendingLock
            // The pending entry is read under its lock; if no request is waiting, the response is
            // dropped.
            val pending = synchronized(pendingLock) { pendingLock.pending as PendingAuthEntry? }
            if (pending != null) {
                val returnedState = resp.state
                val stateMatches = returnedState == pending.state
                val responseState = resp.state
                val missingResponseState = responseState.isNullOrBlank()
                val hasResponseState = !missingResponseState
                // A response with no state is ignored, leaving the pending entry in place, unless
                // that entry accepts stateless callbacks.
                if (missingResponseState && !pending.acceptsStatelessCallback) {
                    FileLogger.warn("WeChatAuth", "callback_response ignored because retry requires matching OAuth state")
                } else {
                    val errCode = resp.errCode
                    val code = resp.code
                    val blankCode = code.isNullOrBlank()
                    val authCode =
                        if (missingResponseState || stateMatches) {
                            when (errCode) {
                                // Success needs a matching state and a non-blank code; with a
                                // matching state but a blank code, the result is
                                // WECHAT_EMPTY_CODE.
                                BaseResp.ErrCode.ERR_OK ->
                                    if (!stateMatches) {
                                        "WECHAT_STATE_MISMATCH"
                                    } else if (!blankCode) {
                                        "WECHAT_OK"
                                    } else {
                                        "WECHAT_EMPTY_CODE"
                                    }

                                BaseResp.ErrCode.ERR_USER_CANCEL -> "WECHAT_AUTH_CANCELLED"
                                BaseResp.ErrCode.ERR_SENT_FAILED ->
                                    "WECHAT_AUTH_SEND_FAILED"

                                BaseResp.ErrCode.ERR_AUTH_DENIED ->
                                    "WECHAT_AUTH_DENIED"

                                BaseResp.ErrCode.ERR_UNSUPPORT ->
                                    "WECHAT_AUTH_UNSUPPORTED"

                                // Codes not listed here reach the else branch, which embeds the
                                // raw number, so errCode 7 yields WECHAT_AUTH_7.
                                BaseResp.ErrCode.ERR_COMM -> "WECHAT_AUTH_COMMUNICATION"
                                -6 ->
                                    "WECHAT_AUTH_CONFIGURATION_REJECTED"

                                else -> "WECHAT_AUTH_$errCode"
                            }
                        } else {
                            "WECHAT_STATE_MISMATCH"
                        }

                    // Only WECHAT_OK produces AuthorizedResult, and at that point code is known to
                    // be non-blank. Cancellation becomes AuthCancelled, and every other string
                    // becomes a FailedResult that carries it.
                    val authResult: AuthResult = if (authCode == "WECHAT_OK") {
                        AuthorizedResult(code.orEmpty())
                    } else if (authCode == "WECHAT_AUTH_CANCELLED") {
                        AuthCancelled
                    } else {
                        FailedResult(authCode)
                    }

                    // For results built above, code1 always equals authCode; the NativeUnavailable
                    // branch cannot be reached from this path.
                    val code1 = when (authResult) {
                        is AuthorizedResult -> {
                            "WECHAT_OK"
                        }

                        is AuthCancelled -> {
                            "WECHAT_AUTH_CANCELLED"
                        }

                        is NativeUnavailable -> {
                            "WECHAT_NATIVE_UNAVAILABLE"
                        }

                        is FailedResult -> {
                            authResult.code
                        }
                    }

                    // A callback carrying a foreign state leaves the pending request untouched.
                    if (code1 == "WECHAT_STATE_MISMATCH") {
                        FileLogger.warn(
                            "WeChatAuth",
                            "callback_response rejected because OAuth state does not match"
                        )
                        // A mismatch caused by a missing state with ERR_OK does not return here.
                        // It goes on to clear the pending entry and deliver a failure.
                        if (!missingResponseState && !stateMatches) {
                            finish()
                            return
                        }
                    }
                    // The log records only flags and the result, never the code or the state
                    // values.
                    FileLogger.info(
                        "WeChatAuth",
                        "callback_response errCode=${resp.errCode} stateMatches=$stateMatches statePresent=$hasResponseState codePresent=${!resp.code.isNullOrBlank()} result=$code1"
                    )
                    // The entry is cleared and the flags are reset before onResult runs, so the
                    // callback sees no request in flight.
                    pendingLock.clearPending(pending)
                    val authState = WeChatAuth.state
                    synchronized(authState) {
                        authState.active = false
                        authState.dirty = false
                    }
                    pending.result.onResult(authResult)
                }
            }
        }
        // Reached for ignored, dropped, non-auth and completed responses alike.
        finish()
    }
}
