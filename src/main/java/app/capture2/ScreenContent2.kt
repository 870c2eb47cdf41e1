/*
 * Renders one of twenty Compose UI fragments, picked by the integer kind, using two untyped slots,
 * first and second, that hold whatever that fragment needs. Each call to invoke hands the composer
 * to a stored lambda that switches on kind and runs the matching private composable, which casts
 * first and second to the types it expects. Kinds 0 through 18 each have their own branch, and any
 * other value, negative ones included, falls through to the link button. The casts are unchecked,
 * so a caller must pair each kind with the argument types that branch reads. A mismatch shows up
 * only when that branch composes, and for generic types such as List<Int> only when an element is
 * read.
 */
@file:Suppress("UNCHECKED_CAST")

package app.capture2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.AccentColor
import app.appearance.AppTheme
import app.appearance.AppearanceMode
import app.appearance.AppearanceResolution
import app.capture.CaptureSettings
import app.capture.Quality
import app.director.DirectorScene
import app.director.DirectorState
import app.director.PairingRefreshAction
import app.entitlement2.AccountDeletionController
import app.links.CallbackAction
import app.links.LinkTarget
import app.lut2.ItemInfo
import app.mapping.MappingEntry
import app.pairing.PairingCodes
import app.session.AccountState
import app.ui.dialog.ModalSheetLayout
import app.ui2.CloseIconContent
import app.ui2.ConfirmButtonContent
import app.ui2.CountButtonContent
import app.ui2.DeleteAccountButtonContent
import app.ui2.DirectorAction
import app.ui2.DismissAction
import app.ui2.GiftClaimAction
import app.ui2.GiftClaimButtonContent
import app.ui2.GiftDismissIconContent
import app.ui2.KeyedCallbackAction
import app.ui2.LutListContent
import app.ui2.LutPreview
import app.ui2.PairingButtonIcon
import app.ui2.PairingSaveAction
import app.ui2.PairingState
import app.ui2.PlayerViewFactory
import app.ui2.PreferenceAction
import app.ui2.QualityButtonContent
import app.ui2.RowActionButtonContent
import app.ui2.SelectTabAction
import app.ui2.TabTitleContent
import app.ui2.TwoPaneContent
import app.ui2.localizedName
import app.widgets.ContextAction
import app.widgets.DirectorButtonContent
import app.widgets.LinkButtonContent
import com.brariria.capturestudio.MainActivity

/**
 * Because kind is a val, an instance always renders the same branch. The instance is itself a
 * function of composer and change flags, so it can be handed to anything that takes that shape.
 */
class ScreenContent2(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Composer, Int) -> Unit {

    /**
     * Builds a kind 16 quality row. The argument order swaps here: expanded goes into first, which
     * renderQuality passes to PreferenceAction, and preferences goes into second.
     */
    constructor(preferences: SharedPreferences, expanded: MutableState<Boolean>) : this(16, expanded, preferences)

    /**
     * The lambda is created once per instance and read through invoke, so the branch is chosen
     * again on every composition but always lands on the same case.
     */
    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> renderAppearance()
            1 -> renderSettings()
            2 -> renderDeprecated()
            3 -> renderRowPair()
            4 -> renderFavoriteStar()
            5 -> renderLutPanel()
            6 -> renderIndexedRows()
            7 -> renderBitrateLabel()
            8 -> renderGiftPrompt()
            9 -> renderDialogButton()
            10 -> renderPairingSection()
            11 -> renderResultList()
            12 -> renderChannelLabel()
            13 -> renderRecommendation()
            14 -> renderLutLabel()
            15 -> renderFilterPanel()
            16 -> renderQuality()
            17 -> renderAutoSlice()
            18 -> renderDirectorButton()
            else -> renderDeprecatedAdvisory()
        }
    }

    // Runs the composable body with the caller's composer and change flags.
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    /**
     * Expects the MainActivity in first and the SharedPreferences in second. Resolves the
     * appearance from account, guest and device state, saves live results, and wraps the app root
     * in AppTheme.
     */
    @Composable
    private fun renderAppearance() {
        val preferences = second as SharedPreferences
        // Seeded once from the stored preference, with "system" as the default. Later changes to
        // the preferences file do not reach this state unless code writes to the state itself, and
        // AppRootContent receives it for that purpose.
        val preferredAppearance = remember {
            mutableStateOf(AppearanceMode.fromKey(preferences.getString("preferredAppearance", "system")))
        }
        // If no resolved value has been stored yet, this falls back to the preferred key and then
        // to "system". On a first launch, the fallback branch therefore shows the device choice.
        val cachedAppearance = remember {
            mutableStateOf(
                AppearanceMode.fromKey(
                    preferences.getString(
                        "lastResolvedAppearance",
                        preferences.getString("preferredAppearance", "system")
                    )
                )
            )
        }
        val activity = first as MainActivity
        val accountState = activity.viewModel.accountState.collectAsState()
        val signedInState = activity.viewModel.signedIn.collectAsState()
        val guestModeState = activity.viewModel.guestMode.collectAsState()
        val guestMode = guestModeState.value
        val signedIn = signedInState.value
        // Recomputed only when guestMode or signedIn changes. A change in currentAccount by itself
        // does not refresh this flag until one of those keys moves.
        val hasAccount = remember(guestMode, signedIn) { activity.viewModel.currentAccount() != null }
        val overlayState = activity.viewModel.overlay.collectAsState()
        val account = accountState.value
        // The signed-in branch needs all three: the account is loaded, it is enabled, and it has a
        // profile. If any is missing, resolution drops to a later case.
        val accountReady = account.loaded && account.enabled && account.profile != null
        val cached = cachedAppearance.value
        val device = preferredAppearance.value
        // This is null when the "theme" entry is absent or is not a String, and fromKey then
        // receives null.
        val themeSetting = account.settings["theme"] as? String

        // Picks the appearance to apply and whether it comes from a live source.
        val resolution = if (signedIn && accountReady) {
            // A signed-in user with a ready account gets the account's theme setting, marked live
            // so it will be cached.
            AppearanceResolution(AppearanceMode.fromKey(themeSetting), true)
        } else if (guestMode) {
            // Guest mode ignores any account and uses the device preference as a live source.
            AppearanceResolution(device, true)
        } else if (!signedIn && !hasAccount && !guestMode) {
            // A signed-out user with no current account also uses the device preference live.
            AppearanceResolution(device, true)
        } else {
            // This is the remaining case, for example when signedIn is true but the account is
            // still loading (loaded is false). Then accountReady is false, guest mode is off, and
            // signedIn fails the third test, so the cached value is shown with live set to false.
            AppearanceResolution(cached, false)
        }

        // Runs again whenever resolution changes under the effect's key comparison. A non-live
        // result passes through without writing anything.
        LaunchedEffect(resolution) {
            // Only live results are saved, so a fallback to the cached value never gets stored as
            // if a source had confirmed it.
            if (resolution.live) {
                cachedAppearance.value = resolution.appearance
                // The in-memory state is updated before the write, and apply commits
                // asynchronously, so the UI does not wait on disk.
                preferences.edit().putString("lastResolvedAppearance", resolution.appearance.key).apply()
            }
        }
        val appearance = resolution.appearance
        // AppTheme applies the resolved appearance. The root content receives the collected states
        // and preferredAppearance so it can read and change them.
        AppTheme(
            appearance,
            AppRootContent(activity, accountState, overlayState, appearance, preferences, preferredAppearance)
                as @Composable () -> Unit,
        )
    }

    @Composable
    private fun renderSettings() {
        // Expects an AccountState in first and the sheet body composable in second.
        ModalSheetLayout(first as AccountState, content = second as @Composable () -> Unit)
    }

    @Composable
    private fun renderDeprecated() {
        val controller = first as AccountDeletionController
        // The action is rebuilt only when the controller changes. The state taken from second is
        // captured when the action is built.
        TextButton(
            onClick = remember(controller) { CallbackAction(10, controller, second as MutableState<*>) },
            content = DeleteAccountButtonContent,
        )
    }

    @Composable
    private fun renderRowPair() {
        // Fills the width so that TwoPaneContent, built as variant 0 with both slots, can read the
        // resulting constraints.
        BoxWithConstraints(
            Modifier.fillMaxWidth(),
            content = TwoPaneContent(0, first, second) as @Composable BoxWithConstraintsScope.() -> Unit,
        )
    }

    @Composable
    private fun renderFavoriteStar() {
        // Holds item ids. The star is filled when the item's id is in the set and hollow
        // otherwise.
        val favorites = first as Set<*>
        val id = (second as ItemInfo).id
        Text(
            text = if (favorites.contains(id)) "\u2605" else "\u2606",
            color = MaterialTheme.colorScheme.primary,
        )
    }

    @Composable
    private fun renderLutPanel() {
        // The list content is remembered per query state object. Typing changes query.value but
        // does not rebuild it.
        val query = first as MutableState<String>
        val selected = second as ItemInfo?
        Column {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                content = remember(query) { LutListContent(7, query) },
            )
            // The preview appears only when an item is selected, at full width and a fixed 180dp
            // height, and it is given the current query text.
            if (selected != null) {
                LutPreview(selected, query.value, Modifier.fillMaxWidth().height(180.dp))
            }
        }
    }

    @Composable
    private fun renderIndexedRows() {
        // Each entry is a string resource id, and its index is the tab's position. If selectedTab
        // holds an index outside the list, no tab is marked selected.
        val tabTitles = first as List<Int>
        val selectedTab = second as MutableIntState
        tabTitles.forEachIndexed { index, titleRes ->
            Tab(
                selected = selectedTab.intValue == index,
                onClick = remember(selectedTab, index) { SelectTabAction(index, selectedTab, 0) },
                text = TabTitleContent(titleRes, 0) as @Composable () -> Unit,
            )
        }
    }

    @Composable
    private fun renderBitrateLabel() {
        // Quality is the candidate level to show, and settings is the current capture
        // configuration.
        val quality = first as Quality
        val settings = second as CaptureSettings
        Text(
            text = stringResource(if (quality == Quality.HIGH) 2131886775 else 2131886776) + " \u00b7 " +
                String.format("%.1f Mbps", settings.copy(quality = quality).estimatedBitrate() / 1E6f)
        )
    }

    @Composable
    private fun renderGiftPrompt() {
        // Expects the claim callback in first and a visibility state in second, and both are
        // handed to the claim action.
        val onClaim = first as () -> Unit
        val visible = second as MutableState<*>
        Row(
            Modifier.padding(start = 12.dp, top = 6.dp, end = 4.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative (no content description) and tinted with the accent color.
            Icon(Icons.Filled.CardGiftcard, contentDescription = null, modifier = Modifier.size(20.dp), tint = AccentColor)
            Text(
                text = stringResource(2131887633),
                modifier = Modifier.weight(1f, fill = false),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.bodySmall,
            )
            Button(
                onClick = remember(onClaim) { GiftClaimAction(onClaim, visible, 1) },
                modifier = Modifier.testTag("hardware_gift_prompt_claim"),
                colors = ButtonDefaults.buttonColors(containerColor = AccentColor),
                content = GiftClaimButtonContent,
            )
            IconButton(
                onClick = remember { DismissAction(16, visible) },
                content = GiftDismissIconContent,
            )
        }
    }

    @Composable
    private fun renderDialogButton() {
        // Confirm is enabled only while the DirectorState has no current job.
        val enabled = (second as DirectorState).currentJob() == null
        TextButton(onClick = first as () -> Unit, enabled = enabled, content = ConfirmButtonContent)
    }

    @Composable
    private fun renderPairingSection() {
        // The refresh and save actions share this pairing state, and save also gets the
        // preferences.
        val pairing = first as PairingState
        val preferences = second as SharedPreferences
        Row {
            IconButton(
                onClick = remember(pairing) { PairingRefreshAction(pairing, 17) },
                content = PairingButtonIcon(pairing, 0) as @Composable () -> Unit,
            )
            IconButton(
                onClick = remember(pairing, preferences) { PairingSaveAction(3, pairing, preferences) },
                enabled = PairingCodes.isValid(pairing.code.value),
                content = PairingButtonIcon(pairing, 1) as @Composable () -> Unit,
            )
        }
    }

    @Composable
    private fun renderResultList() {
        // Each pair is a key and a label, and the key is what gets passed to onAction.
        val entries = first as ArrayList<Pair<String, String>>
        val onAction = second as (String) -> Unit
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // An empty list shows only the placeholder text, because the loop below then runs zero
            // times.
            if (entries.isEmpty()) {
                Text(stringResource(2131889220))
            }
            for (entry in entries) {
                val key = entry.first
                val label = entry.second
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(label, Modifier.weight(1f))
                    TextButton(
                        onClick = remember(onAction, key) { KeyedCallbackAction(key, 3, onAction) },
                        content = RowActionButtonContent,
                    )
                }
            }
        }
    }

    @Composable
    private fun renderChannelLabel() {
        // Only the pair's second component is used, as the text color. The label text comes from
        // the second slot.
        val colored = first as Pair<*, *>
        Text(
            text = second as String,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = colored.second as Color,
            fontSize = 10.sp,
        )
    }

    @Composable
    private fun renderRecommendation() {
        // A null count hides the count line and the button.
        val count = first as Int?
        Column(
            Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = stringResource(2131890689),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(
                text = stringResource(2131887001),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            if (count != null) {
                Text(
                    text = stringResource(2131890690, count.toString()),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
                OutlinedButton(
                    onClick = second as () -> Unit,
                    content = CountButtonContent(count, 1) as @Composable RowScope.() -> Unit,
                )
            }
        }
    }

    @Composable
    private fun renderLutLabel() {
        val context = first as Context
        val info = second as ItemInfo
        // Clipped to a single line.
        Text(text = localizedName(context, info), maxLines = 1)
    }

    @Composable
    private fun renderFilterPanel() {
        // expanded controls both the arrow glyph and whether the detail lines appear.
        val entry = first as MappingEntry
        val expanded = second as MutableState<Boolean>
        val monospace = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace)
        Column(
            Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = if (expanded.value) "\u25be " else "\u25b8 ",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
                // Shows source and target joined by an arrow, on one line, ellipsized and taking
                // the remaining width.
                Text(
                    text = entry.source + " \u2192 " + entry.target,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = monospace,
                )
            }
            // The detail lines format source and target into separate resource strings and appear
            // only while expanded.
            if (expanded.value) {
                Text(
                    text = stringResource(2131887057, entry.source),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace),
                )
                Text(
                    text = stringResource(2131887010, entry.target),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace),
                )
            }
        }
    }

    @Composable
    private fun renderQuality() {
        // Here second holds the preferences and first holds the state passed to PreferenceAction,
        // matching the secondary constructor.
        val preferences = second as SharedPreferences
        Row(
            Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = stringResource(2131887073),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                )
                Text(
                    text = stringResource(2131887072),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            TextButton(
                onClick = remember(preferences) { PreferenceAction(preferences, first as MutableState<*>, 1) },
                content = QualityButtonContent,
            )
        }
    }

    @Composable
    private fun renderAutoSlice() {
        // The player is passed through untyped to the view factory.
        val player = first
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            AndroidView(
                factory = remember(player) { PlayerViewFactory(player, 2) },
                modifier = Modifier.fillMaxSize(),
            )
            // Declared after the video view, so it draws above it, in the top end corner.
            IconButton(
                onClick = second as () -> Unit,
                modifier = Modifier.align(Alignment.TopEnd).padding(16.dp),
                content = CloseIconContent,
            )
        }
    }

    @Composable
    private fun renderDirectorButton() {
        val scene = first as DirectorScene
        val context = second as Context
        Button(
            onClick = remember(scene, context) { DirectorAction(scene, context, 2) },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ),
            content = DirectorButtonContent,
        )
    }

    @Composable
    private fun renderDeprecatedAdvisory() {
        // The default branch: first must be a Context and second a LinkTarget. Any kind not
        // matched above ends up here.
        val context = first as Context
        val target = second as LinkTarget
        Button(
            onClick = remember(context, target) { ContextAction(0, target, context) },
            content = LinkButtonContent,
        )
    }
}
