/*
 * Paints both system bars with the theme background and picks light or dark bar icons to contrast
 * with it; runEither runs one of two lambdas.
 */
package app.ui2

import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowInsetsControllerCompat

fun applySystemBars(
    view: android.view.View,
    colorScheme: androidx.compose.material3.ColorScheme,
    darkTheme: Boolean
) {
    val context = view.context
    // The cast throws ClassCastException unless the view's context is itself an Activity.
    val window = (context as android.app.Activity).getWindow()
    val bg = colorScheme.background
    window.setStatusBarColor(bg.toArgb())
    window.setNavigationBarColor(bg.toArgb())
    val controller = WindowInsetsControllerCompat(window, view)
    val isLight = !darkTheme
    controller.isAppearanceLightStatusBars = isLight
    controller.isAppearanceLightNavigationBars = isLight
}

fun runEither(condition: Boolean, whenTrue: () -> Unit, whenFalse: () -> Unit) {
    if (condition) whenTrue() else whenFalse()
}
