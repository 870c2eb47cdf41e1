/*
 * Immutable value holding one language choice: its code, flag and label.
 */
package app.onboarding

data class LangOption(
    val code: String,
    val flag: String,
    val label: String
)
