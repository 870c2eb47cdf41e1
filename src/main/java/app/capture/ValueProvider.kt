/*
 * Produces a value chosen by selector each time it is invoked: clock readings, fresh identifiers,
 * started handler threads, default flags and new Compose states, plus one refresh side effect and
 * the account runtime configuration. Nothing is cached, so every call starts new threads or
 * allocates new state objects.
 */
package app.capture

import android.os.Handler
import android.os.HandlerThread
import androidx.compose.runtime.mutableStateOf
import app.sync.UserDataUiState
import highlight.SaveMode
import java.time.Instant
import java.util.UUID

class ValueProvider(val selector: Int) : () -> Any? {
    override fun invoke(): Any? = when (selector) {
        // Current instant as an ISO-8601 string; selectors 1 and 21 give milliseconds since boot,
        // 17, 19 and 20 give wall-clock milliseconds, and 22 gives epoch seconds.
        0 -> Instant.now().toString()
        1 -> android.os.SystemClock.elapsedRealtime()
        2 -> {
            // Reapplies every LUT preview effect, then refreshes all enhancers, and yields Unit.
            app.lut.LutPreviewEffect.reapplyAll()
            app.enhance.EnhancerUtils.refreshAll()
            Unit
        }
        3 -> true
        // The thread is already started when returned; quitting it is left to the caller.
        4 -> HandlerThread("external-preview-copy").also(HandlerThread::start)
        5 -> false
        6 -> SaveMode.SAVE_NOW
        7 -> false
        8 -> app.enhance.EnhancerUtils.createPresetProfile(app.enhance.Preset.CUSTOM)
        9 -> Unit
        10 -> Unit
        11 -> 0L
        12 -> {
            // Only the Handler is returned, so its thread can be stopped only through
            // handler.looper.
            val thread = HandlerThread("portrait-analysis").also(HandlerThread::start)
            Handler(thread.looper)
        }
        13 -> {
            val thread = HandlerThread("DiagnosticEvidence").also(HandlerThread::start)
            Handler(thread.looper)
        }
        14 -> UUID.randomUUID().toString()
        15 -> Unit
        16 -> {
            val rawApiBase = "https://account-api.mainland-api.example/wp-json/store/v1".takeUnless(String::isBlank)
            // If no environment has the code production, this throws IllegalStateException.
            val environment = app.entitlement2.Environment2.all.firstOrNull {
                it.code == "production".trim().lowercase(java.util.Locale.ROOT)
            } ?: error("Unsupported account environment")
            val globalApiBase = "https://store.global-store.example/wp-json/store/v1".trimEnd('/')
            // A blank CN base becomes null, which skips CN endpoint resolution and leaves
            // cnApiBaseUrl null.
            val cnApiBase = rawApiBase?.trimEnd('/')?.takeUnless(String::isBlank)
            val accountAccessVersion = "production".trim().lowercase(java.util.Locale.ROOT)
            when (environment) {
                app.entitlement2.Environment2.PRODUCTION -> {
                    // Each require throws IllegalArgumentException with its message when the
                    // endpoint or namespace does not match the selected environment.
                    require(globalApiBase == "https://store.global-store.example/wp-json/store/v1") {
                        "Production Global account endpoint mismatch"
                    }
                    require(accountAccessVersion == "production") {
                        "Production credential namespace mismatch"
                    }
                    cnApiBase?.let {
                        app.entitlement2.AccountEndpointResolver(globalApiBase, it)
                            .resolve(app.entitlement2.Region.CN)
                    }
                    // Production keeps the CN base when present and uses the production storage
                    // config, while staging forces cnApiBaseUrl to null.
                    app.entitlement2.AccountRuntimeConfiguration(
                        environment = environment,
                        globalApiBaseUrl = globalApiBase,
                        cnApiBaseUrl = cnApiBase,
                        credentialNamespace = accountAccessVersion,
                        storage = app.entitlement2.AccountRuntimeConfiguration.PRODUCTION_CONFIG,
                    )
                }
                app.entitlement2.Environment2.STAGING -> {
                    require(globalApiBase == "https://staging-store.example/wp-json/store/v1") {
                        "Staging Global account endpoint mismatch"
                    }
                    require(cnApiBase == null) { "Staging CN account endpoint must be disabled" }
                    require(accountAccessVersion == "staging") {
                        "Staging credential namespace mismatch"
                    }
                    app.entitlement2.AccountRuntimeConfiguration(
                        environment = environment,
                        globalApiBaseUrl = globalApiBase,
                        cnApiBaseUrl = null,
                        credentialNamespace = accountAccessVersion,
                        storage = app.entitlement2.AccountRuntimeConfiguration.STAGING_CONFIG,
                    )
                }
            }
        }
        17 -> System.currentTimeMillis()
        18 -> emptyList<Any>()
        19 -> System.currentTimeMillis()
        20 -> System.currentTimeMillis()
        21 -> android.os.SystemClock.elapsedRealtime()
        22 -> System.currentTimeMillis() / 1000L
        23 -> false
        24 -> UserDataUiState()
        25 -> null
        // Selector 26 through the else branch each return a new MutableState, so callers never
        // share one instance.
        26 -> mutableStateOf(true)
        27 -> mutableStateOf("")
        28 -> mutableStateOf("")
        else -> mutableStateOf(false)
    }
}
