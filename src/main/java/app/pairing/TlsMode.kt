package app.pairing

/**
 * Transport security of a running screen share: the legacy v1 framing, or the secure v2 framing
 * over a TLS 1.3 connection pinned to the invitation's fingerprint.
 */
enum class TlsMode {
    LEGACY,
    TLS13_PINNED,
}
