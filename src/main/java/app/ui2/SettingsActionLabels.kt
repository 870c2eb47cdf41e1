package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

/** The button labels of the composition guides page (SettingsScreenContent). */
object SettingsActionLabels {
    val headerAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.btn_close)) }
    val primaryAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.compguide_import_code)) }
    val secondaryAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.compguide_export_code)) }
    val preferenceAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.compguide_save_current)) }
    val configurationAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.compguide_apply_saved)) }
    val restoreSavedAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.compguide_clear_saved)) }
    val callbackAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.compguide_reset)) }
}
