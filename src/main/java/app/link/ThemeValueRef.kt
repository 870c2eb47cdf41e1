/*
 * Provides a zero-argument property reference whose value depends on kind: kinds 0 to 2 read the
 * value of a State receiver, and any other kind returns the simple class name of the receiver.
 */
package app.link

import androidx.compose.runtime.State
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KCallable

class ThemeValueRef(
    flags: kotlin.Int,
    val kind: kotlin.Int,
    owner: Class<*>,
    receiver: kotlin.Any?,
    name: String,
    signature: String,
) : PropertyReference0(receiver, owner, name, signature, flags) {
    public override fun computeReflected(): KCallable<*> {
        return Reflection.property0(this)
    }

    override fun get(): kotlin.Any? {
        // For kinds 0 to 2 the receiver must be a State, or the cast throws ClassCastException.
        return when (kind) {
            0 -> (receiver as State<*>).value
            1 -> (receiver as State<*>).value
            2 -> (receiver as State<*>).value
            else -> receiver.javaClass.simpleName
        }
    }

    override fun invoke(): kotlin.Any? {
        return get()
    }
}
