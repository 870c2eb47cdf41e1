/*
 * Draws one of several Compose screens or panels, picking the layout from an integer chosen by the
 * constructor that built the object. The object holds six untyped slots, and each constructor
 * files its arguments into them in its own order. invoke() and the two private helpers cast those
 * slots back to the types that layout expects, so each branch only works with the constructor that
 * feeds it. Shared MutableState objects passed in are both read during composition and written
 * from click handlers, so the caller's UI and this content stay in step. Once built, call the
 * object as a composable function.
 */
package app.capture2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import app.appearance.ThemeMode
import app.capture2.CaptureViewModel
import app.data.AppSettings
import app.entitlement2.Ready
import app.entitlement2.ReferralLoading
import app.entitlement2.ReferralNone
import app.entitlement2.ReferralState
import app.entitlement2.ReferralUnavailable
import app.enhance.NamedPreset
import app.enhance.Preset
import app.enhance.PresetStore
import app.enhance.UpscalerProfile
import app.enhance.resetUpscalerProfile
import app.enhance.selectUpscalerProfile
import app.firstrun.TrialSlots
import app.theme.AppTheme
import app.ui2.LabelPickerSlots
import app.ui2.PresetSlots
import app.ui2.ReferralPanelSlots
import app.ui2.UpscalerSlots
import app.ui3.ReferralCodeEntry
import app.ui3.UpscalerParameterEditor

/** Composable content whose layout is chosen by [which]. */
@Suppress("UNCHECKED_CAST")
class ReferralComposable private constructor(
    private val which: Int,
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
    private val state: MutableState<*>,
    private val auxiliary: Any?,
    private val additional: Any?,
) {

    /**
     * Label picker (layout 2): onSelect goes to primary, onConfirm to secondary, target to
     * tertiary, the text field state to state, the visibility flag to auxiliary and the option
     * list to additional.
     */
    constructor(
        onSelect: (String?) -> Unit,
        options: ArrayList<Pair<String, String>>,
        text: MutableState<String>,
        onConfirm: (String, String) -> Unit,
        target: String,
        visible: MutableState<Boolean>,
    ) : this(2, onSelect, onConfirm, target, text, visible, options)

    /**
     * App root (layout 0): the activity goes to primary, settings to secondary, preferences to
     * tertiary, theme state to state, the boolean flag to auxiliary and the extra state to
     * additional.
     */
    constructor(
        activity: MainActivity,
        themeState: MutableState<ThemeMode>,
        flagState: MutableState<Boolean>,
        settings: AppSettings,
        preferences: SharedPreferences,
        extraState: MutableState<*>,
    ) : this(0, activity, settings, preferences, themeState, flagState, extraState)

    /**
     * General entry that takes the layout number as a plain argument. Only this constructor can
     * produce layout 4 or the fallback layout, which any value other than 0 to 5 reaches. The
     * caller must match the slot types each branch casts to, or composition throws
     * ClassCastException.
     */
    constructor(
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
        state: MutableState<*>,
        auxiliary: MutableState<*>,
        additional: MutableState<*>,
        which: Int,
    ) : this(which, primary, secondary, tertiary, state, auxiliary, additional)

    /**
     * Upscaler profile picker (layout 5): the description goes to primary, the selected profile to
     * secondary, the profile and label list to tertiary, the writable preset to state, the custom
     * flag to auxiliary and the shown parameters to additional.
     */
    constructor(
        description: String,
        selection: MutableState<Preset>,
        profile: UpscalerProfile,
        customState: MutableState<Boolean>,
        profiles: List<Pair<UpscalerProfile, Int>>,
        parameters: MutableState<Preset>,
    ) : this(5, description, profile, profiles, selection, customState, parameters)

    /**
     * Save-preset button (layout 3). The edit state lands in tertiary, while the dialog and
     * confirm states go to auxiliary and additional, so the slot order differs from the argument
     * order.
     */
    constructor(
        store: PresetStore,
        preset: Preset,
        nameState: MutableState<String>,
        dialogState: MutableState<*>,
        confirmState: MutableState<*>,
        editState: MutableState<*>,
    ) : this(3, store, preset, editState, nameState, dialogState, confirmState)

    /**
     * Referral panel (layout 1): referral state goes to primary, clipboard to secondary, context
     * to tertiary, the copied flag to state, the view model to auxiliary and the link to
     * additional.
     */
    constructor(
        referralState: ReferralState,
        viewModel: CaptureViewModel,
        link: String,
        clipboard: ClipboardManager,
        context: Context,
        copied: MutableState<Boolean>,
    ) : this(1, referralState, clipboard, context, copied, viewModel, link)

    /**
     * Layout 4: two buttons that act on one named preset. Both buttons share the selection state
     * in the state slot.
     */
    @Composable
    private fun ReferralListColumn() {
        Row {
            val namedPreset = primary as NamedPreset
            val selection = state as MutableState<NamedPreset?>
            // Load selects this preset and raises the flag in auxiliary. It does not touch the
            // store.
            TextButton(
                onClick = {
                    selection.value = namedPreset
                    (auxiliary as MutableState<Boolean>).value = true
                },
                content = PresetSlots.loadLabel,
            )
            val preset = secondary as Preset
            val store = tertiary as PresetStore
            // Overwrite replaces the stored preset with the current one, then clears the flag in
            // additional and the selection. It is enabled only while the current preset reports
            // isValid.
            TextButton(
                onClick = {
                    store.overwrite(namedPreset, preset)
                    (additional as MutableState<Boolean>).value = false
                    selection.value = null
                },
                enabled = preset.isValid,
                content = PresetSlots.overwriteLabel,
            )
        }
    }

    /**
     * Layout 5: the header row, one chip per profile, the description text and a parameter editor.
     * FlowRow needs the experimental layout opt-in.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun ScrollableReferralList() {
        val selectedLabel = secondary as UpscalerProfile
        val colors = tertiary as List<Pair<UpscalerProfile, Int>>
        // The custom flag supplied as auxiliary is read as a read-only State here. It drives both
        // the title suffix and whether the reset button is shown.
        val stateObj = auxiliary as State<Boolean>
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Reading stateObj.value during composition means the title is rebuilt whenever
                // the flag changes. With the flag true the invite tag string is appended to the
                // title string.
                val title = buildString {
                    append(stringResource(R.string.referral_title))
                    val hasReferrer = stateObj.value
                    if (hasReferrer) {
                        append(stringResource(R.string.referral_invite_tag))
                    }
                }
                Text(title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
                // Reset appears only when the flag is true and the selected profile is not CUSTOM.
                // For example, flag true with SUPERSAMPLE_AA selected shows it, while flag true
                // with CUSTOM selected hides it.
                if (stateObj.value && selectedLabel != UpscalerProfile.CUSTOM) {
                    TextButton(
                        onClick = { resetUpscalerProfile(selectedLabel) },
                        content = UpscalerSlots.resetLabel,
                    )
                }
            }
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Each pair supplies a profile and its label resource id. The chip shows as
                // selected when its profile equals the profile passed in, and tapping it calls
                // selectUpscalerProfile rather than writing any slot.
                for ((profile, labelId) in colors) {
                    // SUPERSAMPLE_AA always uses a fixed label resource and ignores the id paired
                    // with it. Every other profile uses its own paired id.
                    val label = if (profile == UpscalerProfile.SUPERSAMPLE_AA) {
                        stringResource(R.string.upscaler_ssaa)
                    } else {
                        stringResource(labelId)
                    }
                    val selected = selectedLabel == profile
                    FilterChip(
                        selected = selected,
                        onClick = { selectUpscalerProfile(profile) },
                        label = { Text(label) },
                    )
                }
            }
            Text(
                primary as String,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // The editor shows the values from additional, but its edits are written to the state
            // slot. A change only appears on screen if the caller ties those two states together.
            val parameters = (additional as State<Preset>).value
            val selection = state as MutableState<Preset>
            UpscalerParameterEditor(parameters) { selection.value = it }
        }
    }

    @Composable
    operator fun invoke() {
        // Chooses the layout. Layouts 4 and 5 are delegated to the private helpers above.
        when (which) {
            0 -> {
                val vm = primary as MainActivity
                // The language value is collected as Compose state, so a new value recomposes the
                // theme. It is cast to String, which throws if the value has any other type.
                val language = vm.getCaptureViewModel().languageState.collectAsState()
                val themeState = state as MutableState<ThemeMode>
                val settings = secondary as AppSettings
                val preferences = tertiary as SharedPreferences
                val extraState = additional as MutableState<*>
                // The theme takes the current theme mode, the boolean flag from auxiliary and the
                // language. The main content is built and invoked inside it, so it inherits that
                // theme.
                AppTheme(
                    themeState.value,
                    (auxiliary as MutableState<Boolean>).value,
                    language.value as String,
                ) {
                    MainContent(vm, settings, themeState, preferences, extraState)()
                }
            }
            1 -> {
                val referralState = primary as ReferralState
                val viewModel = auxiliary as CaptureViewModel
                val copied = state as MutableState<Boolean>
                // The panel width is capped at 520 dp and otherwise fills its parent. The test tag
                // lets UI tests find it.
                Column(
                    modifier = Modifier.widthIn(max = 520.dp).fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(18.dp))
                        .padding(18.dp)
                        .testTag("referral_panel"),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Filled.CardGiftcard,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            stringResource(2131886245),
                            modifier = Modifier.weight(1f),
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // Dismissal is handled entirely by the view model. This panel keeps no
                        // visibility state of its own.
                        IconButton(
                            onClick = viewModel::dismissCaptureReferralPanel,
                            content = ReferralPanelSlots.dismissIcon,
                        )
                    }
                    Text(
                        stringResource(2131886246),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Loading shows a progress bar, and Unavailable shows a closed message. Both
                    // None and Ready without a code fall back to the code entry form.
                    when (referralState) {
                        ReferralLoading -> {
                            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                        }
                        ReferralUnavailable -> {
                            Text(
                                stringResource(2131889315),
                                modifier = Modifier.testTag("referral_closed"),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        ReferralNone -> {
                            ReferralCodeEntry(viewModel)
                        }
                        is Ready -> {
                            val summary = referralState.summary
                            val code = summary.code
                            // A Ready state whose summary has no code is treated like
                            // ReferralNone. This lets the user enter a code instead of seeing an
                            // empty box.
                            if (code == null) {
                                ReferralCodeEntry(viewModel)
                            } else {
                                Text(
                                    stringResource(2131889318),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.labelLarge,
                                )
                                Surface(
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(10.dp),
                                    color = MaterialTheme.colorScheme.surfaceContainerHigh,
                                ) {
                                    Text(code, modifier = Modifier.padding(12.dp))
                                }
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    val clipboard = secondary as ClipboardManager
                                    // Copy puts the code on the clipboard and sets the copied
                                    // flag, which swaps the icon to a check mark. Nothing in this
                                    // panel resets the flag, so the check stays until the caller
                                    // clears it.
                                    OutlinedButton(
                                        onClick = {
                                            clipboard.setText(AnnotatedString(code))
                                            copied.value = true
                                        },
                                        modifier = Modifier.weight(1f).heightIn(min = 46.dp).testTag("referral_copy"),
                                    ) {
                                        Icon(
                                            if (copied.value) Icons.Filled.Check else Icons.Filled.ContentCopy,
                                            contentDescription = null,
                                        )
                                    }
                                    val context = tertiary as Context
                                    // Share sends the code as plain text through the system
                                    // chooser. The chooser is opened from the context stored in
                                    // tertiary, with no title.
                                    Button(
                                        onClick = {
                                            val send = Intent(Intent.ACTION_SEND)
                                                .setType("text/plain")
                                                .putExtra(Intent.EXTRA_TEXT, code)
                                            context.startActivity(Intent.createChooser(send, null))
                                        },
                                        modifier = Modifier.weight(1f).heightIn(min = 46.dp).testTag("referral_share"),
                                        content = ReferralPanelSlots.shareLabel,
                                    )
                                }
                                Text(
                                    stringResource(2131889325),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                val goal = summary.goal
                                // Progress shows only when the goal is above zero. For current 2,
                                // goal 5 and earned 1, the string gets the arguments "2", "5" and
                                // "1", all passed as strings.
                                if (goal > 0) {
                                    Text(
                                        stringResource(
                                            2131889320,
                                            summary.current.toString(),
                                            goal.toString(),
                                            summary.earned.toString(),
                                        ),
                                        modifier = Modifier.testTag("referral_progress"),
                                        style = MaterialTheme.typography.labelLarge,
                                    )
                                }
                                // The completion note is added under the progress line when the
                                // summary is marked completed. It does not depend on the goal
                                // check.
                                if (summary.completed) {
                                    Text(
                                        stringResource(2131889314),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                        }
                    }
                    // The link button appears in every state except Unavailable, including
                    // Loading. The link comes from the additional slot and is opened through the
                    // view model.
                    if (referralState !is ReferralUnavailable) {
                        val link = additional as String
                        TextButton(
                            onClick = { viewModel.openReferralLink(link) },
                            modifier = Modifier.align(Alignment.End),
                            content = ReferralPanelSlots.linkLabel,
                        )
                    }
                }
            }
            2 -> {
                // Both callbacks and the target string come from the slots, so this layout calls
                // back into the caller and never stores a chosen label itself.
                val onSelect = primary as (String?) -> Unit
                val options = additional as ArrayList<Pair<String, String>>
                val text = state as MutableState<String>
                Column(
                    modifier = Modifier.padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text(stringResource(2131889221), style = MaterialTheme.typography.labelMedium)
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // The first chip passes null to onSelect, meaning no label. Every chip is
                        // drawn unselected, so the row never shows a current choice.
                        FilterChip(
                            selected = false,
                            onClick = { onSelect(null) },
                            label = LabelPickerSlots.noneLabel,
                        )
                        // Each option pair holds a key and a display name. Only the key is passed
                        // back on tap.
                        for ((key, name) in options) {
                            FilterChip(
                                selected = false,
                                onClick = { onSelect(key) },
                                label = { Text(name) },
                            )
                        }
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The field writes straight into the shared text state. It is single-line,
                        // so the text never holds a line break typed from the keyboard.
                        OutlinedTextField(
                            value = text.value,
                            onValueChange = { text.value = it },
                            modifier = Modifier.weight(1f),
                            placeholder = LabelPickerSlots.placeholder,
                            singleLine = true,
                        )
                        val onConfirm = secondary as (String, String) -> Unit
                        val target = tertiary as String
                        // Add passes the target and the current text, untrimmed, to onConfirm. It
                        // neither clears the field nor hides the picker; only Cancel sets the
                        // visibility flag to false.
                        TextButton(
                            onClick = { onConfirm(target, text.value) },
                            content = LabelPickerSlots.addLabel,
                        )
                        val visible = auxiliary as MutableState<Boolean>
                        TextButton(
                            onClick = { visible.value = false },
                            content = LabelPickerSlots.cancelLabel,
                        )
                    }
                }
            }
            3 -> {
                val nameState = state as MutableState<String>
                val text = nameState.value
                // Save is disabled for empty or whitespace-only names, so the trimmed name is
                // never empty when saved.
                val enabled = !text.isBlank()
                val store = primary as PresetStore
                val preset = secondary as Preset
                // On save the name is trimmed (for example "  Night " becomes "Night") and stored
                // with the preset. Then the field is cleared and all three boolean flags are set
                // to false, which resets the caller's dialog states.
                TextButton(
                    onClick = {
                        store.save(nameState.value.trim(), preset)
                        nameState.value = ""
                        (auxiliary as MutableState<Boolean>).value = false
                        (additional as MutableState<Boolean>).value = false
                        (tertiary as MutableState<Boolean>).value = false
                    },
                    enabled = enabled,
                    content = PresetSlots.saveLabel,
                )
            }
            4 -> {
                ReferralListColumn()
            }
            5 -> {
                ScrollableReferralList()
            }
            else -> {
                // Fallback layout, a trial celebration card. It reads its scale, days, note and
                // flag from read-only states and uses the view model for its buttons.
                val scale = primary as State<Float>
                val viewModel = secondary as CaptureViewModel
                val days = state as State<Int>
                Column(
                    modifier = Modifier.fillMaxWidth(0.94f).widthIn(max = 520.dp)
                        .graphicsLayer {
                            scaleX = scale.value
                            scaleY = scale.value
                        }
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
                        .padding(28.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier.size(96.dp)
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.14f), CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Filled.Celebration,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                    // A positive day count picks the formatted title with that count, such as 3
                    // giving the three-day text. Zero or a negative count picks the plain title.
                    val title = if (days.value > 0) {
                        stringResource(2131890686, days.value)
                    } else {
                        stringResource(2131890192)
                    }
                    Text(
                        title,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Text(
                        stringResource(2131890191),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        stringResource(2131890188),
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        stringResource(2131890189),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    val note = auxiliary as State<String?>
                    val value = note.value
                    // The note line appears only when the note is non-null and not blank. The
                    // non-null assertion below re-reads the same state within the same
                    // composition.
                    if (value != null && !value.isBlank()) {
                        Text(
                            stringResource(2131890193, note.value!!),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                    // Continue hands dismissal to the view model. The card itself holds no visible
                    // flag.
                    Button(
                        onClick = viewModel::dismissTrialCelebration,
                        modifier = Modifier.fillMaxWidth(),
                        content = TrialSlots.continueLabel,
                    )
                    // The manage-subscription button is shown only while the flag in additional is
                    // true. It passes the UriHandler from tertiary to the view model, which opens
                    // the page.
                    if ((additional as State<Boolean>).value) {
                        val uriHandler = tertiary as UriHandler
                        TextButton(
                            onClick = { viewModel.openSubscriptionManagement(uriHandler) },
                            content = TrialSlots.manageLabel,
                        )
                    }
                }
            }
        }
    }
}
