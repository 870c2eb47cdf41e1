/*
 * An EOFException built from a message; the two-argument constructor forwards only the string.
 */
package com.brariria.capturestudio.screenshare

import java.io.EOFException

class ProtocolException : EOFException {
    constructor(message: String) : super(message)
    constructor(s: String, i: Int) : super(s)
}
