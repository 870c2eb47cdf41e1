/*
 * Composables that turn the CaptureViewModel's state flows into access UI: tier chips, per-source
 * access lines, the status card and the gift expiry caption. Each one reads its flows through
 * collectAsState, so it recomposes whenever those flows emit. showAccessCard gets its
 * MembershipPresentation from buildAccessState and passes it, together with the combined state, to
 * StatusPanelContent. buildAccessState takes one of two paths, depending on whether the combined
 * state uses v2 access.
 */
package app.ui3

import androidx.compose.foundation.layout.d_2
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import app.R
import app.capture2.CaptureViewModel
import app.entitlement2.AdbControlType
import app.entitlement2.CommercialAccess
import app.entitlement2.MembershipPresentation
import app.entitlement2.PlanLevel
import app.entitlement2.RecognitionState
import app.entitlement2.SubscriptionState
import app.entitlement2.SubscriptionStatus
import app.entitlement2.Tier
import app.ui2.StatusPanelContent
import java.time.Instant

/**
 * Small access UI surfaces (status card, tier badge, expiry caption) and the
 * membership presentation they are built from.
 */

/** Compact tier chip for a product, shown only when the product has a tier. */
@Composable
fun showTierForProduct(viewModel: CaptureViewModel, control: AdbControlType) {
    val combined by viewModel.combinedStateFlow.collectAsState()
    // When getUpgradeTierFor returns null, the let block is skipped and nothing is drawn.
    val tier = combined.getUpgradeTierFor(control)
    tier?.let { showTierBadge(it) }
}

/** Per-source access labels with their validity range. */
@Composable
fun showAccessDetails(access: CommercialAccess) {
    // Without v2 access this returns before emitting anything, so the source list and its heading
    // stay hidden.
    if (!access.usesV2) return
    // The heading is emitted only when at least one non-free source remains after this filter.
    val sources = access.sources.filter { it.tier != "free" }
    if (sources.isNotEmpty()) {
        Text(stringResource(R.string.v2_about_access), style = MaterialTheme.typography.labelMedium)
    }
    for (source in sources) {
        // The branches are checked in order, so the cohort check wins over the source. For
        // example, a "trial" source in the legacy_full_pro cohort gets the Pro label, not the
        // trial label. Any unlisted source falls back to the generic paid label.
        val label = when {
            source.cohort == "legacy_full_pro" -> R.string.v2_access_labeled_pro
            source.source == "hardware" -> R.string.v2_hardware_focus_title
            source.source in listOf("trial", "trial_gift") -> R.string.v2_access_trial
            source.source == "storekit" -> R.string.v2_storekit_title
            source.source == "play_billing" -> R.string.v2_play_billing_connected
            source.source in listOf("woo_fixed_term", "woo_order") -> R.string.v2_access_fixed_term_order
            source.source == "capture_referral" -> R.string.v2_capture_referral_extension
            else -> R.string.v2_access_paid_source
        }
        // Unparseable instants are shown as the raw string.
        val from = formatInstant(source.validFrom) ?: source.validFrom
        // A null validUntil means the source has no end date, so the timeless string is shown in
        // its place.
        val until = source.validUntil?.let { formatInstant(it) ?: it }
            ?: stringResource(R.string.v2_access_primary_timeless)
        // For example, a source with tier "pro" is shown as "PRO · " followed by its label.
        Text("${source.tier.uppercase()} · ${stringResource(label)}", style = MaterialTheme.typography.bodySmall)
        Text(
            "$from → $until",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** Access status card. */
@Composable
fun showAccessCard(viewModel: CaptureViewModel, compact: Boolean) {
    // buildAccessState collects its own flows. The combined state is collected here as well
    // because StatusPanelContent takes both values.
    val access = buildAccessState(viewModel)
    val combinedState by viewModel.combinedStateFlow.collectAsState()
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        StatusPanelContent(
            compact = compact,
            access = access,
            viewModel = viewModel,
            combinedState = combinedState,
        )
    }
}

/** Compact highlighted tier label. */
@Composable
fun showTierBadge(tier: Tier) {
    // The badge is read out as a single element instead of its inner text.
    val badgeSemantics = d_2.u().clearAndSetSemantics {
        contentDescription = tier.name
    }
    Surface(
        modifier = badgeSemantics,
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.primaryContainer,
    ) {
        Text(
            text = tier.name,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
        )
    }
}

/** Gift expiry / expired-gift caption. */
@Composable
fun showExpiryText(viewModel: CaptureViewModel) {
    val dailyRemaining by viewModel.dialogFlow.collectAsState()
    // The caption appears only for the ACTIVE, EXPIRED, USED and PENDING statuses. A null value or
    // any other status renders nothing.
    if (dailyRemaining != null && listOf(SubscriptionStatus.ACTIVE, SubscriptionStatus.EXPIRED, SubscriptionStatus.USED, SubscriptionStatus.PENDING).contains(dailyRemaining?.status)) {
        val expiryDate = dailyRemaining?.giftExpiresAt?.let { formatInstant(it) }
        // The expired message needs both an EXPIRED status and a gift date that formats. In every
        // other case, including EXPIRED with a missing or unformattable date, the terms text is
        // shown.
        val message = if (dailyRemaining?.status == SubscriptionStatus.EXPIRED && expiryDate != null) {
            // When days is null, 7 is passed instead.
            stringResource(R.string.lead_hardware_gift_expired_expiry, dailyRemaining?.days ?: 7, expiryDate)
        } else {
            stringResource(R.string.lead_hardware_gift_terms)
        }
        Text(
            message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

fun PlanLevel.planLabelResId(): Int {
    // This when is an exhaustive expression over PlanLevel, so adding a constant fails to compile
    // until it gets a label here.
    return when (this) {
        PlanLevel.FREE -> R.string.v2_access_free
        PlanLevel.PRO -> R.string.v2_access_pro
        PlanLevel.VIP -> R.string.v2_access_labeled_vip
    }
}

/**
 * Membership presentation for the current access state. Without v2 access the
 * plan, expiry and renewal come from the commercial snapshot; with v2 they are
 * derived from the sources of the current tier.
 */
@Composable
fun buildAccessState(viewModel: CaptureViewModel): MembershipPresentation {
    val combined by viewModel.combinedStateFlow.collectAsState()
    val lifecycleState by viewModel.hintsState.collectAsState()
    val commercialSnapshot by viewModel.whiteBalanceState.collectAsState()
    val activeStatuses = MembershipPresentation.ENTITLED_STATUSES
    val tier = combined.tier
    val adbConnected = combined.hardware == RecognitionState.RECOGNIZED

    if (!combined.usesV2) {
        // On this path any tier other than FREE is reported as PRO, so a VIP tier also appears as
        // PRO.
        val hasEntitledTier = tier != Tier.FREE
        val plan = if (hasEntitledTier) PlanLevel.PRO else PlanLevel.FREE
        val validUntil = when {
            !hasEntitledTier -> null
            // A renewing snapshot shows renewsAt and falls back to validUntil when renewsAt is
            // null.
            commercialSnapshot?.willRenew == true -> commercialSnapshot?.renewsAt ?: commercialSnapshot?.validUntil
            commercialSnapshot != null -> commercialSnapshot?.validUntil
            else -> null
        }
        // autoRenew also needs renewsAt, so a renewing snapshot without renewsAt shows validUntil
        // with autoRenew false.
        val autoRenew = hasEntitledTier && commercialSnapshot?.willRenew == true && commercialSnapshot?.renewsAt != null
        val trialActive = hasEntitledTier && lifecycleState == SubscriptionState.TRIAL
        return MembershipPresentation(plan, adbConnected, validUntil, autoRenew, trialActive)
    }

    // Sources are matched by the lowercased tier name, so Tier.PRO matches "pro". For the FREE
    // tier this list is always empty.
    val currentTierSources = combined.sources.filter { it.tier == tier.name.lowercase() && it.tier != "free" }
    // PlanLevel.valueOf throws IllegalArgumentException if the tier name has no PlanLevel constant
    // of the same name.
    val plan = PlanLevel.valueOf(tier.name)
    val dates = currentTierSources.map { it.validUntil }
    // An open-ended source makes the whole tier open-ended.
    val bearerLocalUntil = if (dates.isEmpty() || dates.any { it == null }) null else {
        dates.filterNotNull().maxByOrNull { Instant.parse(it) }
    }
    val trialActive = currentTierSources.any { it.source in listOf("trial", "trial_gift") }
    // The v2 path always reports autoRenew as false.
    return MembershipPresentation(plan, adbConnected, bearerLocalUntil, false, trialActive)
}
