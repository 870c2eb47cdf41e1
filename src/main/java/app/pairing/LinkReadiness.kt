package app.pairing

/** LAN readiness of a link candidate: its address and prefix length, or the error that prevents use. */
data class LinkReadiness(
  val address: String? = null,
  val prefixLength: Int? = null,
  val error: Membership? = null,
) {
  /**
   * Any error makes the link not ready, even when an address is present.
   */
  val isReady: Boolean
    get() = address != null && error == null

  override fun toString(): String =
    "BraririaLinkLanReadiness(address=$address, prefixLength=$prefixLength, error=$error)"
}
