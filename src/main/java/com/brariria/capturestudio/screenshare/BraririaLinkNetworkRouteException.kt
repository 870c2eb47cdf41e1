/*
 * An IOException whose message is the caller's reason, also kept as a readable property.
 */
package com.brariria.capturestudio.screenshare

import java.io.IOException

class BraririaLinkNetworkRouteException(val reason: String) : IOException(reason)
