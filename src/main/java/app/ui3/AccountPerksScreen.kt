/*
 * Shows the account's perks as cards, two to a row. AccountPerksContent reads the feature set from
 * the view model's flow and the plan tier from AccessScreens, and turns them into four AccountPerk
 * values. It hands each value to PerkItem, which picks the card's fill and border colours from the
 * perk's enabled flag.
 */
package app.ui3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.R
import app.capture2.CaptureViewModel
import app.entitlement2.AdbControlType
import app.entitlement2.PlanLevel
import app.ui2.AccountPerk

@Composable
fun AccountPerksContent(viewModel: CaptureViewModel) {
    val combinedState by viewModel.combinedStateFlow.collectAsState()
    val access = AccessScreens.buildAccessState(viewModel)
    // Membership test against the collected state, so every perk is recomputed on each emission of
    // combinedStateFlow.
    val has: (AdbControlType) -> Boolean = { feature -> feature in combinedState }
    val highestTier = access.tier
    // The first three perks are never locked; they differ only in whether a feature is present,
    // and adjust/filter counts if either of its two features is present. Smart erase depends on
    // the tier instead: on ULTRA it is available and unlocked, and on any other tier it is
    // unavailable and locked.
    val proLikePerks = listOf(
        AccountPerk(R.string.perk_ultra_portrait, has(AdbControlType.PORTRAIT_BEAUTY), locked = false),
        AccountPerk(R.string.perk_ultra_adjust_filter, has(AdbControlType.BASIC_ADJUSTMENT) || has(AdbControlType.FILTER_PRESETS), locked = false),
        AccountPerk(R.string.perk_ultra_highlights, has(AdbControlType.HIGHLIGHTS), locked = false),
        AccountPerk(R.string.perk_ultra_smart_erase, highestTier == PlanLevel.ULTRA, highestTier != PlanLevel.ULTRA)
    )
    Column(
        modifier = Modifier.fillMaxWidth().testTag("account_perks"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Two perks per row
        proLikePerks.chunked(2).forEach { rowPerks ->
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // With four perks, chunked(2) gives two full rows and weight(1f) splits each row
                // evenly; a lone card in an odd last row would take the whole width.
                rowPerks.forEach { perk ->
                    PerkItem(perk, Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
fun PerkItem(perk: AccountPerk, modifier: Modifier) {
    val enabled = perk.enabled
    val accent = MaterialTheme.colorScheme.primary
    // RoundedCornerShape(10) is a percentage of the card size, not dp. Enabled cards get an 8%
    // primary fill and a 35% primary border; the others use the plain surface colour and
    // outlineVariant.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(10),
        color = if (enabled) accent.copy(alpha = 0.08f) else MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, if (enabled) accent.copy(alpha = 0.35f) else MaterialTheme.colorScheme.outlineVariant),
        content = { PerkBody(perk, enabled, accent) }
    )
}
