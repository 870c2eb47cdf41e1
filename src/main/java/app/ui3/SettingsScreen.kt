/*
 * Builds the settings panel: a reduce motion toggle, HUD density and time format choices, and two
 * rows of language options. Each value is shown either from the account state (accountScoped) or
 * from a device preference flow exposed by the view model. For each control the code first builds
 * a change object and then passes it to a view model setter. That change is the device variant
 * when the state is not account scoped, or the account variant carrying the context once the
 * context exists and the initial pull is complete, and null otherwise. The isEnabled flag disables
 * every control in exactly the cases where that change would be null.
 */
package app.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.capture2.CaptureViewModel
import app.i18n.LanguageSelection
import app.prefs.SummaryText
import app.sync.AccountContext as SetAccountHudDensity
import app.sync.AccountFlag as SetAccountReduceMotion
import app.sync.AccountValue as SetAccountTimeFormat
import app.sync.DeviceKeyValue as SetHudDensity
import app.sync.DeviceFlag as SetReduceMotion
import app.sync.DeviceValue as SetTimeFormat
import app.ui2.ScopeCallback
import app.ui3.DialogContent.OptionItem
import app.ui3.DialogContent.SectionTitle
import app.ui3.DialogContent.ToggleRow

@Composable
fun SettingsContent(viewModel: CaptureViewModel) {
    val state by viewModel.exposureEvents2.collectAsState()
    // Account-scoped settings can only be edited once the account is known and the first pull is done
    val isEnabled = !state.accountScoped || state.initialPullComplete && state.context != null
    // The language is compared directly with the codes below, without going through state as
    // density and time format do.
    val language by viewModel.preferredLanguageState.collectAsState()
    val hudDensityPref by viewModel.hudDensityPrefState.collectAsState()
    val resolvedHudDensity = SummaryText.resolveHudDensity(state, hudDensityPref)
    val timeFormatPref by viewModel.timeFormatPrefState.collectAsState()
    val resolvedTimeFormat = SummaryText.resolveTimeFormat(state, timeFormatPref)
    val reduceMotionPref by viewModel.reduceMotionPrefState.collectAsState()
    // In account scope the value comes from the "reduce_motion" entry. A missing key or a
    // non-Boolean value reads as false, and the device preference is ignored.
    val reduceMotion = if (state.accountScoped) {
        state.preferences["reduce_motion"] as? Boolean ?: false
    } else {
        reduceMotionPref
    }
    // The toggle sends the negation of the value currently shown, so a tap flips what the user
    // sees even in account scope.
    val newReduceMotion = !reduceMotion
    // This is null in the same cases where isEnabled is false, so setReduceMotion only gets null
    // if it is called while the toggle is disabled.
    val reduceMotionChange = if (!state.accountScoped) {
        SetReduceMotion(newReduceMotion)
    } else {
        val context = state.context
        if (context != null && state.initialPullComplete) {
            SetAccountReduceMotion(context, newReduceMotion)
        } else {
            null
        }
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ToggleRow(
            label = stringResource(R.string.settings_reduce_motion),
            checked = reduceMotion,
            enabled = isEnabled,
            onToggle = remember(viewModel, reduceMotionChange) {
                { viewModel.setReduceMotion(reduceMotionChange) }
            }
        )
        SectionTitle(stringResource(R.string.settings_hud_density))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // These value strings must match what resolveHudDensity returns. If the resolved value
            // is any other string, neither option is highlighted.
            val density = listOf(
                Pair("compact", stringResource(R.string.settings_hud_density_compact)),
                Pair("comfortable", stringResource(R.string.settings_hud_density_comfortable))
            )
            density.forEach { (value, label) ->
                val change = if (value in listOf("compact", "comfortable")) {
                    // This is the same three-way choice as for reduce motion: the device change,
                    // the account change with the context, or null while the account is not ready.
                    val context = state.context
                    if (!state.accountScoped) {
                        SetHudDensity(value)
                    } else if (context != null && state.initialPullComplete) {
                        SetAccountHudDensity(context, value)
                    } else {
                        null
                    }
                } else {
                    null
                }
                val equals = (resolvedHudDensity == value)
                OptionItem(
                    label = label,
                    selected = equals,
                    modifier = Modifier.weight(1f),
                    enabled = isEnabled,
                    onClick = remember(viewModel, change) {
                        { viewModel.setHudDensity(change) }
                    }
                )
            }
        }
        SectionTitle(stringResource(R.string.settings_time_format))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The values are matched against resolvedTimeFormat, so "system" is highlighted only
            // when the resolver returns exactly that string.
            val timeFormat = listOf(
                Pair("12h", stringResource(R.string.settings_time_format_12h)),
                Pair("24h", stringResource(R.string.settings_time_format_24h)),
                Pair("system", stringResource(R.string.settings_time_format_system))
            )
            timeFormat.forEach { (value, label) ->
                val change = if (value in listOf("12h", "24h", "system")) {
                    // Each option gets its own change object built from state, so the click
                    // handler for "24h" carries "24h" regardless of which option is selected.
                    val context = state.context
                    if (!state.accountScoped) {
                        SetTimeFormat(value)
                    } else if (context != null && state.initialPullComplete) {
                        SetAccountTimeFormat(context, value)
                    } else {
                        null
                    }
                } else {
                    null
                }
                val equals = (resolvedTimeFormat == value)
                OptionItem(
                    label = label,
                    selected = equals,
                    modifier = Modifier.weight(1f),
                    enabled = isEnabled,
                    onClick = remember(viewModel, change) {
                        { viewModel.setTimeFormat(change) }
                    }
                )
            }
        }
        SectionTitle("Language")
        // The "system" option reuses the time format's system label. The other labels are fixed
        // strings, shown the same in every locale.
        val languages = listOf(
            Pair("system", stringResource(R.string.settings_time_format_system)),
            Pair("zh", "简中"),
            Pair("en", "EN")
        )
        val languages2 = listOf(
            Pair("zh-Hant", "繁體"),
            Pair("ja", "日本語")
        )
        // The five languages are split into a row of three and a row of two, stacked 6dp apart.
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                languages.forEach { (value, label) ->
                    val selected = (language == value)
                    // A change is computed per option from the current state, and it is the key
                    // for the remembered handler below.
                    val selectedLanguageFlag = LanguageSelection.changeFor(state, value)
                    OptionItem(
                        label = label,
                        selected = selected,
                        modifier = Modifier.weight(1f),
                        enabled = isEnabled,
                        onClick = remember(viewModel, selectedLanguageFlag) {
                            // remember keeps one ScopeCallback per viewModel and change and passes
                            // it directly as onClick. The first row passes 0 as its third
                            // argument.
                            ScopeCallback(viewModel, selectedLanguageFlag, 0)
                        }
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                languages2.forEach { (value, label) ->
                    val selected = (language == value)
                    val selectedLanguageFlag = LanguageSelection.changeFor(state, value)
                    OptionItem(
                        label = label,
                        selected = selected,
                        modifier = Modifier.weight(1f),
                        enabled = isEnabled,
                        onClick = remember(viewModel, selectedLanguageFlag) {
                            // The second row builds its callbacks the same way but passes 1 as the
                            // third argument.
                            ScopeCallback(viewModel, selectedLanguageFlag, 1)
                        }
                    )
                }
                // Fills the third slot so these options keep the width of the row above
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
