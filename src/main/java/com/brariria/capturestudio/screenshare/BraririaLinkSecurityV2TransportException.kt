/*
 * An IOException that wraps a required cause together with a caller-supplied message.
 */
package com.brariria.capturestudio.screenshare

import java.io.IOException

class BraririaLinkSecurityV2TransportException(
    message: String,
    cause: Throwable,
) : IOException(message, cause)
