package app.platform

import app.pairing.LinkCodec

/** Platform names a Link peer may announce in its handshake proof. */
object Platforms {
    /** The canonical name of [value], or null for a platform Link does not pair with. */
    @JvmStatic
    fun platformName(value: String?): String? =
        value?.let(LinkCodec::normalizePlatform)?.takeIf { it.isNotEmpty() && it != "unknown" }
}
