/*
 * Runs an account lookup through the given block and posts the outcome to the view model's clock
 * under the same id: a TaskDispatch with the profile on success, or a LinkSessionTask with the
 * exception and label on failure.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.AccountProfile
import com.brariria.capturestudio.entitlement.StoreAccountApi

suspend fun EntitlementCheckLambda(
    block: suspend (StoreAccountApi, Long, String) -> Any?,
    repository: StoreAccountApi,
    id: Long,
    token: String,
    viewModel: CaptureViewModel,
    generation: Long,
    label: String
) {
    try {
        // A non-null result that is not an AccountProfile throws here and goes to the failure
        // path.
        val profile = block(repository, id, token) as AccountProfile?
        viewModel.clock.mutateAndVerify(
            id,
            TaskDispatch(
                0,
                generation,
                viewModel,
                token,
                profile
            )
        )
    } catch (e: Exception) {
        viewModel.clock.mutateAndVerify(
            id,
            LinkSessionTask(
                generation,
                viewModel,
                token,
                e,
                label
            )
        )
    } finally {
        // Busy is cleared only while generation still matches lastFrameTime, so a stale check
        // cannot clear a newer one's flag.
        if (generation == viewModel.lastFrameTime.get()) {
            viewModel.busyState.value = false
        }
    }
}
