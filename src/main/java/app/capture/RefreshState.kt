/*
 * Suspend callback that passes the owner's entitlement state and a BooleanIdentityAction built
 * with 2 to y_2.j.
 */
package app.capture


import app.capture2.CaptureViewModel
import g7.y_2
import kotlinx.coroutines.CoroutineScope

class RefreshState(
    private val owner: CaptureViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(ctx: CoroutineScope) {
        y_2.j(
            owner.entitlementState,
            BooleanIdentityAction(2),
        )
    }
}
