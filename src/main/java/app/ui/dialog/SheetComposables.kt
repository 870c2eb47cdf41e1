/*
 * Sets up composition locals for bold text, dark mode, app state and language, and wraps Material
 * 3 alert dialogs, plain dialogs, dropdown menus and bottom sheets so that their content runs
 * inside ProvideLocalizedContent. That function reads account preferences from a UserDataUiState,
 * may build a context whose resources use a chosen locale, and provides all seven locals again for
 * its content. Every wrapper reads LocalAppState from the caller's scope, so an ancestor must
 * provide it first.
 */
package app.ui.dialog

import android.content.res.Configuration
import android.os.LocaleList
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.capture.normalizeLocale
import app.sync.UserDataUiState

object SheetComposables {

    /**
     * The two Resolve functions read this, and while it is true they drop enter and exit
     * animations; ProvideLocalizedContent sets it from the "reduce_motion" preference.
     */
    val LocalBoldTextEnabled = staticCompositionLocalOf { false }
    val LocalDarkMode = staticCompositionLocalOf { false }
    /**
     * Has no default, so reading it before an ancestor provides it throws IllegalStateException
     * with this message.
     */
    val LocalAppState = staticCompositionLocalOf<UserDataUiState> { error("No LocalAppState provided") }
    /**
     * Null means no language override, and ProvideLocalizedContent then copies the parent
     * configuration unchanged.
     */
    val LocalLanguage = staticCompositionLocalOf<String?> { null }

    /**
     * Returns EnterTransition.None while the flag is true, so callers pass their animation through
     * here and lose it under that setting.
     */
    @Composable
    fun ResolveBoldTextShape(enter: EnterTransition): EnterTransition = if (LocalBoldTextEnabled.current) EnterTransition.None else enter

    @Composable
    fun ResolveBoldTextExit(exit: ExitTransition): ExitTransition = if (LocalBoldTextEnabled.current) ExitTransition.None else exit

    /**
     * darkMode and language default to the values already in scope, so nested calls keep whatever
     * an outer call provided unless given new ones.
     */
    @Composable
    fun ProvideLocalizedContent(
        state: UserDataUiState,
        darkMode: Boolean = LocalDarkMode.current,
        language: String? = LocalLanguage.current,
        content: @Composable () -> Unit
    ) {
        val parentContext = LocalContext.current
        val parentConfiguration = LocalConfiguration.current

        // The language string only gates this branch and keys the cache: the locales themselves
        // come from the context's resources, and the layout direction follows the first of them.
        val localizedConfiguration = if (language != null) {
            remember(parentConfiguration, language) {
                // Take the locales from the context's own resources.
                val activityLocales = parentContext.resources.configuration
                Configuration(parentConfiguration).apply {
                    setLocales(activityLocales.locales)
                    setLayoutDirection(activityLocales.locales[0])
                }
            }
        } else {
            // This is a new copy on every recomposition, but Configuration compares by content, so
            // the remember key below still matches when nothing changed.
            Configuration(parentConfiguration)
        }

        val localizedLayoutDirection = LocalLayoutDirection.current
        val preferences = state.preferences
        // Null unless the state is account-scoped and the "language" preference is a String other
        // than "zh" that normalizes to an app language.
        val resolvedLanguage = when {
            !state.accountScoped -> null
            else -> (preferences["language"] as? String)
                ?.takeIf { it != "zh" }
                ?.takeIf { it.normalizeLocale() != null }
        }

        // Rebuilt only when the parent context, configuration or resolved language changes, so the
        // wrapper context stays stable across recompositions.
        val localizedContext = remember(parentContext, localizedConfiguration, resolvedLanguage) {
            if (resolvedLanguage != null) {
                // Wrap the context so its resources resolve with the chosen locales.
                val newConfig = Configuration(localizedConfiguration).apply {
                    val tag = resolvedLanguage
                    // The tag "system" takes the device-wide locales from Resources.getSystem(),
                    // and any other tag becomes a one-locale list, for example "fr-CA" gives
                    // [fr_CA].
                    val appLocale = if (tag == "system") {
                        android.content.res.Resources.getSystem().configuration.locales
                    } else {
                        LocaleList(java.util.Locale.forLanguageTag(tag))
                    }
                    setLocales(appLocale)
                }
                // applyOverrideConfiguration must be called before the wrapper's resources are
                // first read, which is why it runs right after construction; keeping the parent's
                // theme preserves styling.
                android.view.ContextThemeWrapper(parentContext, parentContext.theme).apply { applyOverrideConfiguration(newConfig) }
            } else {
                parentContext
            }
        }

        // With a resolved language, the configuration is read back from the wrapper's resources so
        // that it reflects the override.
        val resolvedLocalizedConfiguration = if (resolvedLanguage != null) localizedContext.resources.configuration else localizedConfiguration
        val resolvedLocalizedLayoutDirection = if (resolvedLanguage != null) {
            // Recomputed from the overridden configuration: a locale such as Arabic that reports
            // RTL gives Rtl, and any other gives Ltr.
            if (resolvedLocalizedConfiguration.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL) LayoutDirection.Rtl else LayoutDirection.Ltr
        } else {
            localizedLayoutDirection
        }
        val resolvedDarkMode = darkMode
        // Account-scoped state reads "reduce_motion", false if absent or not a Boolean; otherwise
        // the provided flag is kept.
        val resolvedBoldTextEnabled = if (state.accountScoped) (preferences["reduce_motion"] as? Boolean ?: false) else LocalBoldTextEnabled.current

        // LocalLanguage receives the language parameter as passed in, not the resolved preference,
        // so nested calls see the caller's value.
        CompositionLocalProvider(
            LocalDarkMode provides resolvedDarkMode,
            LocalBoldTextEnabled provides resolvedBoldTextEnabled,
            LocalAppState provides state,
            LocalLanguage provides language,
            LocalContext provides localizedContext,
            LocalConfiguration provides resolvedLocalizedConfiguration,
            LocalLayoutDirection provides resolvedLocalizedLayoutDirection,
            content = content
        )
    }

    /**
     * Null content stays null so optional dialog slots remain absent rather than becoming empty
     * composables; the state is captured here when the wrapper is built.
     */
    fun wrapContent(
        state: UserDataUiState,
        content: (@Composable () -> Unit)?
    ): (@Composable () -> Unit)? {
        if (content == null) return null
        return { ProvideLocalizedContent(state) { content() } }
    }

    @Composable
    fun ModalSheetLayout(
        onDismissRequest: () -> Unit,
        confirmButton: @Composable () -> Unit,
        modifier: Modifier = Modifier,
        dismissButton: (@Composable () -> Unit)? = null,
        icon: (@Composable () -> Unit)? = null,
        title: (@Composable () -> Unit)? = null,
        text: (@Composable () -> Unit)? = null,
        shape: Shape = AlertDialogDefaults.shape,
        containerColor: Color = AlertDialogDefaults.containerColor,
        iconContentColor: Color = AlertDialogDefaults.iconContentColor,
        titleContentColor: Color = AlertDialogDefaults.titleContentColor,
        textContentColor: Color = AlertDialogDefaults.textContentColor,
        tonalElevation: Dp = AlertDialogDefaults.TonalElevation,
        properties: DialogProperties = DialogProperties()
    ) {
        val appState = LocalAppState.current
        // confirmButton cannot be null, so it is wrapped directly instead of going through
        // wrapContent.
        val wrappedContent: @Composable () -> Unit = { ProvideLocalizedContent(appState) { confirmButton() } }
        val wrappedDismiss = wrapContent(appState, dismissButton)
        val wrappedIcon = wrapContent(appState, icon)
        val wrappedTitle = wrapContent(appState, title)
        val wrappedText = wrapContent(appState, text)
        // Styling arguments pass through unchanged; only the content slots gain the localized
        // locals.
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = wrappedContent,
            modifier = modifier,
            dismissButton = wrappedDismiss,
            icon = wrappedIcon,
            title = wrappedTitle,
            text = wrappedText,
            shape = shape,
            containerColor = containerColor,
            iconContentColor = iconContentColor,
            titleContentColor = titleContentColor,
            textContentColor = textContentColor,
            tonalElevation = tonalElevation,
            properties = properties
        )
    }

    @Composable
    fun DismissableSheet(
        onDismissRequest: () -> Unit,
        properties: DialogProperties = DialogProperties(),
        content: @Composable () -> Unit
    ) {
        val appState = LocalAppState.current
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = properties
        ) {
            // appState is read outside the Dialog and handed in, so the dialog body gets the
            // caller's state and its localized locals.
            ProvideLocalizedContent(appState) { content() }
        }
    }

    @Composable
    fun BasicDialog(
        visible: Boolean,
        onDismissRequest: () -> Unit,
        content: @Composable ColumnScope.() -> Unit
    ) {
        val appState = LocalAppState.current
        // Shown as a DropdownMenu whose expanded flag is visible; content keeps its ColumnScope
        // receiver because it is invoked inside the menu's column lambda.
        DropdownMenu(expanded = visible, onDismissRequest = onDismissRequest) {
            ProvideLocalizedContent(appState) { content() }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun BottomSheetDialog(
        onDismissRequest: () -> Unit,
        sheetState: SheetState,
        containerColor: Color = BottomSheetDefaults.ContainerColor,
        modifier: Modifier = Modifier,
        contentColor: Color = contentColorFor(containerColor),
        content: @Composable ColumnScope.() -> Unit
    ) {
        val appState = LocalAppState.current
        // sheetState belongs to the caller, which shows and hides the sheet through it; this
        // function only adds the localized locals to the body.
        ModalBottomSheet(
            onDismissRequest = onDismissRequest,
            modifier = modifier,
            sheetState = sheetState,
            containerColor = containerColor,
            contentColor = contentColor
        ) {
            ProvideLocalizedContent(appState) { content() }
        }
    }

}
