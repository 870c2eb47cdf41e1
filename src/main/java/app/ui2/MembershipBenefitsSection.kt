/*
 * Shows a membership benefits card that lists one quota row for each resource key, and takes a
 * fresh entitlement snapshot each time the view model's entitlement state emits. It also holds a
 * map from resource keys to their label string ids.
 */
package app.ui2

import com.brariria.capturestudio.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.capture2.CaptureViewModel
import app.entitlement2.QuotaRow
import app.entitlement2.StudioResourceKeys

internal object MembershipBenefitsSection {
    val labelResIds: Map<String, Int> = mapOf(
        "studio_inputs" to R.string.account_benefit_label_studio_inputs,
        "active_workstations" to R.string.account_benefit_label_active_workstations,
        "link_receivers" to R.string.account_benefit_label_link_receivers,
        "link_ingress_sources" to R.string.account_benefit_label_link_ingress,
        "builtin_luts" to R.string.account_benefit_label_builtin_luts,
    )

    @Composable
    internal fun MembershipBenefitsContent(viewModel: CaptureViewModel) {
                val tick by viewModel.entitlementState.collectAsState()
                // The collected value serves only as a remember key. Each new value makes the
                // composable pull a new snapshot from the provider.
                val entitlement = remember(tick) { viewModel.entitlementProvider.snapshot() }
                // Nothing is drawn when there is no snapshot, or when the snapshot has no
                // membership.
                val entitlementValue = entitlement ?: return
                if (entitlementValue.membership == null) return
                // Only keys that carry a quota get a row
                val quotaRows = remember(entitlementValue) {
                    buildList {
                        for (key in StudioResourceKeys.keys) {
                            // Keys whose quota is null are skipped, and the rows keep the order of
                            // StudioResourceKeys.keys; if no key has a quota, the list is empty
                            // but the surface is still shown.
                            val value = entitlementValue.quota(key) ?: continue
                            add(QuotaRow(key, value))
                        }
                    }
                }

                Surface(
                    modifier = Modifier.fillMaxWidth().testTag("membership_benefits"),
                    shape = MaterialTheme.shapes.medium,
                    color = MaterialTheme.colorScheme.surfaceContainerHigh,
                    content = ListSectionContent(quotaRows, 11),
                )
    }
}
