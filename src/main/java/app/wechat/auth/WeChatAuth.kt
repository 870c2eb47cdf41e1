/*
 * Runs WeChat login through the WeChat OpenSDK, but only after stored privacy and onboarding flags
 * are set and the app ID has the expected shape. authorize registers the app and records a
 * PendingAuthEntry under pendingLock. It then sends a SendAuth request carrying a random state and
 * suspends until that entry's deferred is completed elsewhere or 90 seconds pass. A newer
 * authorize call replaces the pending entry and completes the older one as Cancelled. The flags on
 * state are set when a call starts and cleared in finally only if that call's entry is still the
 * current one.
 */
package app.wechat.auth

import android.content.Intent
import com.brariria.capturestudio.BraririaApp
import com.brariria.capturestudio.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.shared.EventEncoderHolder
import app.capture.FileLogger
import app.entitlement2.EntitlementStore
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID

object WeChatAuth {
    private const val WECHAT_APP_ID = "wx0000000000000000"

    internal val state = FlagPair()

    internal val pendingLock = EventEncoderHolder(11, false)

    /**
     * Both flags must be true, and a missing key counts as false.
     */
    private fun isConsentComplete(wrapper: android.content.ContextWrapper): Boolean {
        val prefs = EntitlementStore.getPreferences(wrapper)
        val acceptedPrivacy = prefs.getBoolean("privacy_accepted", false)
        val completedOnboarding = prefs.getBoolean("onboarding_done", false)
        return acceptedPrivacy && completedOnboarding
    }

    fun handleCallback(activity: WXEntryActivity, intent: Intent, eventHandler: WXEntryActivity): Boolean {
        if (!isConsentComplete(activity)) return false

        val appId = WECHAT_APP_ID.trim()
        // This is the same ID check that registerWithWeChat and authorize use: after trimming, the
        // ID must start with "wx" and be exactly 18 characters, or the intent is left unhandled.
        if (!appId.startsWith("wx") || appId.length != 18) return false

        val handled = WXAPIFactory.createWXAPI(activity.applicationContext, appId, true)
            .handleIntent(intent, eventHandler)

        FileLogger.info("WeChatAuth", "callback_intent handled=$handled")
        return handled
    }

    fun registerWithWeChat(app: BraririaApp) {
        if (!isConsentComplete(app)) return

        val appId = WECHAT_APP_ID.trim()
        if (!appId.startsWith("wx") || appId.length != 18) {
            FileLogger.warn("WeChatAuth", "Mobile WeChat AppID is not configured for this build")
            return
        }

        val registered = WXAPIFactory.createWXAPI(app.applicationContext, appId, true).registerApp(appId)
        if (registered) {
            FileLogger.info("WeChatAuth", "WeChat SDK registered")
        } else {
            FileLogger.warn("WeChatAuth", "WeChat SDK registerApp failed")
        }
    }

    suspend fun authorize(application: android.app.Application): AuthResult {
        if (!isConsentComplete(application)) return AuthResult.Failed("PRIVACY_CONSENT_REQUIRED")

        val appId = WECHAT_APP_ID.trim()
        if (!appId.startsWith("wx") || appId.length != 18) return AuthResult.Failed("WECHAT_NATIVE_UNAVAILABLE")

        val api = WXAPIFactory.createWXAPI(application.applicationContext, appId, true)
        val installed = api.isWXAppInstalled
        FileLogger.info("WeChatAuth", "authorize_start installed=$installed")
        if (!installed) return AuthResult.Failed("WECHAT_APP_NOT_INSTALLED")

        val registered = api.registerApp(appId)
        FileLogger.info("WeChatAuth", "authorize_register accepted=$registered")
        if (!registered) return AuthResult.Failed("WECHAT_REGISTER_FAILED")

        // This gives 32 hex characters taken from a UUID with its dashes removed, and it is sent
        // as the request state.
        val callbackState = UUID.randomUUID().toString().replace("-", "")
        val entry: PendingAuthEntry
        // The swap under the lock returns the entry it replaced, and acceptsStatelessCallback is
        // true only when nothing was pending.
        val superseded = synchronized(pendingLock) {
            val previous = pendingLock.pending as PendingAuthEntry?
            val next = PendingAuthEntry(
                state = callbackState,
                acceptsStatelessCallback = previous == null,
            )
            pendingLock.pending = next
            entry = next
            previous
        }
        synchronized(state) {
            state.active = true
            state.dirty = false
        }
        // The older authorize call, which is suspended in await, now returns Cancelled, since a
        // deferred keeps only its first completion.
        if (superseded != null) {
            superseded.result.complete(AuthResult.Cancelled)
        }

        val request = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            this.state = callbackState
        }
        return try {
            val accepted = api.sendReq(request)
            FileLogger.info(
                "WeChatAuth",
                "authorize_send accepted=$accepted replacedAbandoned=${superseded != null}",
            )
            if (!accepted) {
                AuthResult.Failed("WECHAT_SEND_FAILED")
            } else {
                // When withTimeoutOrNull gives null after 90000 ms, the call returns the timeout
                // failure, and finally still runs on cancellation.
                withTimeoutOrNull(90_000) { entry.result.await() } ?: AuthResult.Failed("WECHAT_AUTH_TIMEOUT")
            }
        } finally {
            synchronized(state) {
                // A superseded call finds a newer entry current, so it leaves the newer call's
                // flags untouched.
                if (pendingLock.removeIfCurrent(entry)) {
                    state.active = false
                    state.dirty = false
                }
            }
        }
    }
}
