/*
 * True only if the account refresh is ok and membership.pro entitlement exists.
 */
package app.capture


import app.capture2.CaptureViewModel
internal suspend fun membershipCheckCoroutine(viewModel: CaptureViewModel) = viewModel.fetchAccountState(true).let { result ->
    result.ok && viewModel.hasEntitlement("membership.pro")
}
