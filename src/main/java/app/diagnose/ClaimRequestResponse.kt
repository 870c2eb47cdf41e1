package app.diagnose

/** Response to a claim request. */
data class ClaimRequestResponse(
    val nextRequestAfter: Long?,
)
