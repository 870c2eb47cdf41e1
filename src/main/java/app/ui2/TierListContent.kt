/*
 * Lays out one TierCard for each Tier entry inside a BoxWithConstraints, as a row or a column
 * depending on the width available. Each card is told whether its tier is the selected one and the
 * current one. It gets its state from `tierStates` and receives `onTierAction` and
 * `onTierSelected` unchanged. The invoke operator takes the enclosing scope, so the width check
 * reads that box's constraints.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.entitlement2.Tier
import app.entitlement2.TierActionHandler
import app.membership.TierState
import app.ui3.TierCard

class TierListContent(
    val selectedTier: Tier, val currentTier: Tier, val onTierAction: TierActionHandler, val tierStates: Map<Tier, TierState>, val onTierSelected: (Tier) -> Unit) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Wide layouts show the tiers side by side, narrow ones stack them.
        if (scope.maxWidth >= 560.dp) {
            // IntrinsicSize.Max on the row, together with fillMaxHeight on each card, makes every
            // card as tall as the tallest. The same test tag is used in both branches, so tests
            // find the list in either layout.
            Row(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max).testTag("membership_tiers"),
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Cards appear in the declaration order of Tier.entries.
                for (tier in Tier.entries) {
                    val isSelected = tier == selectedTier
                    val isCurrent = tier == currentTier
                    // A tier with no entry in the map passes a null state to its card.
                    val tierState = tierStates[tier]
                    // weight(1f) splits the width equally after the gaps. With three entries at
                    // 600 dp, each card would be (600 − 16) / 3 ≈ 194.7 dp.
                    TierCard(tier, isSelected, isCurrent, onTierAction, tierState, Modifier.weight(1f).fillMaxHeight(), onTierSelected)
                }
            }
        } else {
            // The stacked layout sets no intrinsic height, so each card keeps its own height and
            // fills the width.
            Column(
                Modifier.fillMaxWidth().testTag("membership_tiers"),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                for (tier in Tier.entries) {
                    val isSelected = tier == selectedTier
                    val isCurrent = tier == currentTier
                    val tierState = tierStates[tier]
                    TierCard(tier, isSelected, isCurrent, onTierAction, tierState, Modifier.fillMaxWidth(), onTierSelected)
                }
            }
        }
    }
}
