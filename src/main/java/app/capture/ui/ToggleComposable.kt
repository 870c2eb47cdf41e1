/*
 * Wraps row composables in lambdas that capture the label, checked state and toggle action, so
 * each row can be passed around as composable content.
 */
package app.capture.ui

import androidx.compose.runtime.Composable
import app.capture.ui2.SwitchRow

internal fun InfoRowComposable(label: String, checked: Boolean, onToggle: () -> Unit): @Composable () -> Unit = {
    InfoRow(label, checked, onToggle)
}

internal fun SwitchRowComposable(label: String, checked: Boolean, onToggle: () -> Unit): @Composable () -> Unit = {
    SwitchRow(label, checked, onToggle)
}
