/*
 * Reflective reference to NetworkHandleHolder's networkHandle property; get casts the receiver and
 * returns the handle.
 */
package app.pairing

import kotlin.jvm.internal.PropertyReference1Impl

internal object NetworkHandleProperty : PropertyReference1Impl(
    NetworkHandleHolder::class.java,
    "networkHandle",
    "getNetworkHandle()J",
    0,
) {
  override fun get(receiver: Any?): Any = (receiver as NetworkHandleHolder).networkHandle
}
