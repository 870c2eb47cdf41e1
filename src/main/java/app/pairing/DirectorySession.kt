/*
 * Immutable directory entry whose endpoint host and port may be null; occupiesIngressSlot defaults
 * to true.
 */
package app.pairing

import app.firstrun.ConnectionState

data class DirectorySession(
    val stableDeviceId: String,
    val displayName: String,
    val state: ConnectionState,
    val endpointHost: String?,
    val endpointPort: Int?,
    val occupiesIngressSlot: Boolean = true,
)
