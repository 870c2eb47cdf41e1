/*
 * Holds an optional Android Network together with a LinkReadiness value.
 */
package app.pairing

import android.net.Network

data class AndroidBraririaLinkNetworkSelection(
    val network: Network?,
    val readiness: LinkReadiness,
)
