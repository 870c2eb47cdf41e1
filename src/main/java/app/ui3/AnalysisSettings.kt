/*
 * Shows the monitoring-analysis settings and stores every choice directly in the
 * composition_guides SharedPreferences file. getGuidePreferences supplies that file and recomposes
 * its caller whenever any key changes, so the screen keeps no state of its own. Each tap writes
 * through edit, the change listener bumps a counter, and the next composition reads the new value
 * back. The scope, zebra, peaking and threshold keys are shared between the rows and the reset
 * button, so a renamed key must be changed in every place.
 */
package app.ui3

import com.brariria.capturestudio.R
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.compose.material3.TextButton

@Composable
fun AnalysisSettingsScreen() {
    val preferences = getGuidePreferences()
    // When nothing is stored, the selection falls back to the first option, index 0.
    val selectedScope = preferences.getInt("monitor.analysis.scope.v1", 0)

    Text(
        text = stringResource(R.string.mon_analysis_section),
    )
    Text(
        text = stringResource(R.string.mon_analysis_scope_desc),
        style = MaterialTheme.typography.bodySmall,
    )
    showOptionRows(
        options = listOf(
            R.string.mon_histogram_scope,
            R.string.mon_waveform_scope,
            R.string.mon_vectorscope_scope,
            R.string.mon_false_color,
            R.string.mon_blown_highlights,
        ).map { stringResource(it) },
        selectedIdx = selectedScope,
        onSelect = { index ->
            preferences.edit { putInt("monitor.analysis.scope.v1", index) }
        },
    )

    // Each pair links a label to its boolean key, and both toggles default to off.
    listOf(
        R.string.mon_zebra to "monitor.analysis.zebra.v1",
        R.string.mon_peaking to "monitor.analysis.peaking.v1",
    ).forEach { (textRes, key) ->
        val isEnabled = preferences.getBoolean(key, false)
        // Putting toggleable on the whole row makes the full row, at least 56dp high, the tap
        // target, and each tap writes the new state to the row's key.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .toggleable(
                    value = isEnabled,
                    enabled = true,
                    role = Role.Switch,
                    onValueChange = { checked ->
                        preferences.edit { putBoolean(key, checked) }
                    },
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(textRes),
                modifier = Modifier.weight(1f),
            )
            // With onCheckedChange set to null, the Switch only mirrors isEnabled and the row's
            // toggleable handles input.
            Switch(
                checked = isEnabled,
                onCheckedChange = null,
            )
        }
    }

    // Levels are stored as raw 0–255 values, and the default of 230 is the second option.
    val thresholdOptions = listOf(179, 230, 242, 255)
    // indexOf gives -1 when the stored level is not one of the four listed.
    val selectedThresholdIndex = thresholdOptions.indexOf(
        preferences.getInt("monitor.analysis.threshold.v1", 230)
    )
    Text(
        text = stringResource(R.string.mon_analysis_threshold),
    )
    // Labels round value*100/255 to a whole percent: 179 gives 70.2, shown as 70%, and 242 gives
    // 94.9, shown as 95%.
    showOptionRows(
        options = thresholdOptions.map { value -> "${Math.rint(value * 100.0 / 255).toInt()}%" },
        selectedIdx = selectedThresholdIndex,
        onSelect = { index ->
            preferences.edit { putInt("monitor.analysis.threshold.v1", thresholdOptions[index]) }
        },
    )

    TextButton(
        onClick = {
            preferences.edit {
                // Removing the keys lets each read fall back to its default: scope 0, toggles off
                // and threshold 230.
                remove("monitor.analysis.scope.v1")
                remove("monitor.analysis.zebra.v1")
                remove("monitor.analysis.peaking.v1")
                remove("monitor.analysis.threshold.v1")
            }
        },
    ) {
        Text(text = stringResource(R.string.mon_analysis_reset))
    }
}

@Composable
fun getGuidePreferences(): SharedPreferences {
    val context = LocalContext.current
    // Keying on context reuses the same instance across recompositions and fetches it again only
    // if the context changes.
    val preferences = remember(context) {
        context.getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
    }
    val version = remember { mutableIntStateOf(0) }
    // The listener is registered while this composition is active and removed in onDispose, or
    // when preferences changes.
    DisposableEffect(preferences) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            version.intValue++
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        onDispose {
            preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
    // Reading the counter makes callers recompose when a preference changes.
    version.intValue
    return preferences
}
