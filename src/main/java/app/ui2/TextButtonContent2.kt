/*
 * Shows one text label inside a row, choosing its string resource from the upgrade flag and the
 * membership tip.
 */
package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.StringResources
import app.entitlement2.DeliveryOutcome
import app.entitlement2.MembershipGateTip
import functions.BoxWithConstraintsContent

class TextButtonContent2(
  @JvmField val showUpgrade: Boolean,
  @JvmField val state: MembershipGateTip,
  @JvmField val labelRes: Int
) : BoxWithConstraintsContent {
  @Composable
  override fun invoke(p1: RowScope, p2: Composer?, p3: Int) {
    // `labelRes` is used when no upgrade is shown, or when the tip is an UPGRADE outcome with a
    // tier. Any other case uses the fixed resource id.
    val messageRes =
      if (!showUpgrade) {
        labelRes
      } else if (state.kind == DeliveryOutcome.UPGRADE && state.tier != null) {
        labelRes
      } else {
        2131889392
      }
    Text(text = StringResources.getString(messageRes, p2))
  }
}
