/*
 * Posts a workstation creation reservation with the given action for this install, passing the
 * install id as both install_id and resource_id. The call succeeds only when the reply's ok is
 * exactly true; otherwise SERVER_ERROR is thrown.
 */
package com.brariria.capturestudio.entitlement

internal class WorkstationReservation(
    private val api: StoreAccountApi,
    private val accessToken: String,
    private val action: String,
    private val installId: String,
) {
    suspend operator fun invoke() {
        val body = api.requestJson(
            "me/creation-reservations",
            accessToken,
            "POST",
            mapOf(
                "action" to action,
                "kind" to "workstation",
                "install_id" to installId,
                "resource_id" to installId,
                "platform" to "android",
            ),
        )
        if (body.opt("ok") != true) throw AccountError.SERVER_ERROR
    }
}
