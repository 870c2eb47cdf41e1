/*
 * Adapts one of two onboarding panels to a (Composer, Int) lambda. Each constructor fixes kind and
 * fills the same five fields, and invoke casts them back and forwards them. The casts hold only
 * for values set by the constructor matching kind.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.capture.ui2.GestureOnboardingComposables
import app.onboarding.OnboardingScreensKt

/**
 * Recomposition lambda for two onboarding panels.
 *
 * Kind 0 renders [GestureOnboardingComposables.OnboardingPanel], kind 1 renders
 * [OnboardingScreensKt.OptionsPanel] with the terms and telemetry opt-in callbacks.
 */
internal class OptInLambda : (Composer, Int) -> Unit {

    /**
     * The first constructor sets this to 0 and the second to 1, and invoke treats any value other
     * than 0 as kind 1.
     */
    private val kind: Int
    private val flag: Boolean

    // Kind 0: navigator and modifier; kind 1: onTermsChanged and onTelemetryOptInChanged.
    private val first: Any?
    private val second: Any?
    private val enabled: Boolean
    /**
     * These flags are captured at construction. invoke ignores its own changed argument and passes
     * these flags, with bit 0 set, to U.d_2.X.
     */
    private val flags: Int

    constructor(
        output: Boolean,
        navigator: OnboardingNavigator,
        modifier: Modifier,
        filterSelector: Boolean,
        changed: Int,
    ) {
        this.kind = 0
        this.flag = output
        this.first = navigator
        this.second = modifier
        this.enabled = filterSelector
        this.flags = changed
    }

    constructor(
        termsAccepted: Boolean,
        onTermsChanged: (Boolean) -> Unit,
        telemetryOptIn: Boolean,
        onTelemetryOptInChanged: (Boolean) -> Unit,
        changed: Int,
    ) {
        this.kind = 1
        this.flag = termsAccepted
        this.first = onTermsChanged
        this.second = onTelemetryOptInChanged
        // telemetryOptIn is stored in enabled and its callback in second. invoke passes enabled
        // third and second fourth, which restores the OptionsPanel argument order.
        this.enabled = telemetryOptIn
        this.flags = changed
    }

    /**
     * The function-type casts below are unchecked and succeed only while first and second came
     * from the kind 1 constructor.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> GestureOnboardingComposables.OnboardingPanel(
                flag,
                first as OnboardingNavigator,
                second as Modifier,
                enabled,
                composer,
                U.d_2.X(flags or 1),
            )
            else -> OnboardingScreensKt.OptionsPanel(
                flag,
                first as (Boolean) -> Unit,
                enabled,
                second as (Boolean) -> Unit,
                composer,
                U.d_2.X(flags or 1),
            )
        }
    }
}
