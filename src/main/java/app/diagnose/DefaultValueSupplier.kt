/*
 * Supplies an initial value chosen by an integer case index: mostly state holders built through
 * ComposeRuntime, a fresh session identifier, and two reads that only force font fields to load.
 */
package app.diagnose

import app.runtime.ComposeRuntime
import app.runtime.EqualityPolicy
import app.onboarding.CaptureScreenKt
import app.onboarding.OnboardingScreensKt
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.UUID

/**
 * The index is fixed at construction, so an instance yields the same kind of value on every call.
 */
class DefaultValueSupplier(val caseIndex: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val t = UUID.randomUUID().toString()
                // Any Crashlytics failure is swallowed by runCatching, so the random identifier is
                // still returned.
                runCatching { FirebaseCrashlytics.getInstance().setCustomKey("ccdp_session", t) }
                return t
            }
            1 -> return ComposeRuntime.stateOf(false, EqualityPolicy.STRUCTURAL)
            2 -> return ComposeRuntime.stateOf(null, EqualityPolicy.STRUCTURAL)
            3 -> return ComposeRuntime.stateOf(null, EqualityPolicy.STRUCTURAL)
            4 -> return ComposeRuntime.intStateOf(0)
            5 -> return ComposeRuntime.stateOf(false, EqualityPolicy.STRUCTURAL)
            6 -> return ComposeRuntime.stateOf("", EqualityPolicy.STRUCTURAL)
            7 -> return ComposeRuntime.intStateOf(-1)
            8 -> return Unit
            9 -> return ComposeRuntime.stateOf(false, EqualityPolicy.STRUCTURAL)
            10 -> return ComposeRuntime.stateOf(false, EqualityPolicy.STRUCTURAL)
            11 -> return ComposeRuntime.stateOf(false, EqualityPolicy.STRUCTURAL)
            12 -> {
                // Only reads the field so that its holder gets initialised.
                CaptureScreenKt.defaultFontFamily
                return Unit
            }
            13 -> {
                // Only reads the field so that its holder gets initialised.
                OnboardingScreensKt.fontFamily
                return Unit
            }
            14 -> return 6
        }
        // Indices below 0 or above 14 end here with Unit, as cases 8, 12 and 13 also do.
        return Unit
    }
}
