/*
 * Reads the current token and name from their holders, wraps the result holder, view model and
 * retry settings in a PurchaseResultCallback, and asks the store account API to create a purchase
 * intent on the IO dispatcher.
 */
package app.capture


import app.capture2.CaptureViewModel
import com.brariria.capturestudio.entitlement.StoreAccountApi
import app.entitlement2.DirectPurchaseCreationAttempt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal suspend fun EntitlementSyncJob(
    entitlement: StoreAccountApi,
    accountId: String,
    tokenRef: Ref.ObjectRef<String?>,
    nameRef: Ref.ObjectRef<String?>,
    clientId: String,
    resultRef: kotlin.jvm.internal.s_2,
    viewModel: CaptureViewModel,
    timeoutMillis: Long,
    label: String,
    delayMillis: Long,
    retryPolicy: DirectPurchaseCreationAttempt,
    code: String,
) = run {
    // The holders are read once, before the dispatcher switch, so later changes to their elements
    // do not affect this request.
    val token = tokenRef.element
    val name = nameRef.element
    val onResult = PurchaseResultCallback(resultRef, viewModel, timeoutMillis, label, delayMillis, retryPolicy)
    withContext(Dispatchers.IO) {
        // The argument order differs from this function's parameters: code comes before name.
        entitlement.createPurchaseIntent(accountId, token, clientId, onResult, code, name)
    }
}
