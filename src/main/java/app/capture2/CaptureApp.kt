package app.capture2

import android.content.SharedPreferences
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui3.CaptureScreen
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R

/**
 * Root of the main activity: the capture screen in the saved light/dark appearance, with the
 * privacy consent over it until the user has agreed (a fresh install starts there).
 */
@Composable
fun CaptureApp(activity: MainActivity, prefs: SharedPreferences) {
    val viewModel = activity.getCaptureViewModel()
    val showPrivacyDialog by viewModel.showPrivacyDialog.collectAsState()
    // Same order as MainActivity's theme choice: the last resolved appearance, then the preferred
    // one; "system" follows the device.
    val appearance = prefs.getString("lastResolvedAppearance", prefs.getString("preferredAppearance", "system"))
    val dark = when (appearance) {
        "light" -> false
        "dark" -> true
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            CaptureScreen(viewModel, onCaptureReadiness = {}, overrides = null)
            if (showPrivacyDialog) {
                AlertDialog(
                    onDismissRequest = {},
                    title = { Text(stringResource(R.string.start_privacy_title)) },
                    text = { Text(stringResource(R.string.start_privacy_message)) },
                    confirmButton = {
                        TextButton(onClick = viewModel::acceptPrivacy) {
                            Text(stringResource(R.string.start_privacy_accept))
                        }
                    },
                    dismissButton = {
                        // Without consent the app does not go on.
                        TextButton(onClick = activity::finish) {
                            Text(stringResource(R.string.start_privacy_decline))
                        }
                    },
                )
            }
        }
    }
}
