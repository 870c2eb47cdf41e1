/*
 * Each function captures its arguments in a lambda that calls one page or hint composable. The
 * result can then be passed around as @Composable content and rendered later. No state is kept
 * between calls.
 */
package app.capture.ui

import androidx.compose.runtime.Composable
import app.capture.onboarding.GestureHint
import app.capture.ui2.FeaturePage
import app.capture.ui2.IntroPage
import app.capture.ui2.SetupPage

internal fun IntroPageComposable(page: Int, onPageChange: (Int) -> Unit, style: OnboardingStyle): @Composable () -> Unit = {
    IntroPage(page, onPageChange, style)
}

internal fun FeaturePageComposable(page: Int, onPageChange: (Int) -> Unit, style: OnboardingStyle): @Composable () -> Unit = {
    FeaturePage(page, onPageChange, style)
}

internal fun SetupPageComposable(page: Int, onPageChange: (Int) -> Unit, style: OnboardingStyle): @Composable () -> Unit = {
    SetupPage(page, onPageChange, style)
}

/**
 * fontFamily may be null and is passed to GestureHint unchanged.
 */
internal fun GestureHintComposable(index: Int, fontFamily: q0.f_2?, text: String): @Composable () -> Unit = {
    GestureHint(index, fontFamily, text)
}
