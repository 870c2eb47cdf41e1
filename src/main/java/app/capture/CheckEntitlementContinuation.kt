/*
 * Runs the entitlement check only after the auto-update job finishes. If there is no current
 * account, verification still runs and null is passed on.
 */
package app.capture


import app.capture2.CaptureViewModel
/**
 * 等待 [autoUpdateJob] 结束后校验购买；校验通过时以校验前读取的账户 ID 处理购买。
 */
internal suspend fun CaptureViewModel.checkEntitlement(sessionId: String, planId: String) {
    autoUpdateJob.join()
    val accountId = accountSource.current()?.accountId
    if (billingService.verifyPurchase(
            sessionId,
            planId,
        )
    ) {
        handlePurchase(accountId)
    }
}
