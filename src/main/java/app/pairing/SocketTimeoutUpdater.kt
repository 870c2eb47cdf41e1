/*
 * Builds callbacks that set the read timeout on whichever socket the shared reference holds, or
 * null the reference.
 */
package app.pairing

import java.net.Socket
import kotlin.jvm.internal.Ref

fun SocketTimeoutUpdater(tlsSocket: Ref.ObjectRef<Socket>): (Int) -> Unit = { timeout ->
    tlsSocket.element.soTimeout = timeout
}

fun <T> ReferenceClearer(reference: Ref.ObjectRef<T?>): (Any?) -> Unit = {
    reference.element = null
}
