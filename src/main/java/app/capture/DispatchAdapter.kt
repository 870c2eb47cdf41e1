/*
 * Adapts a three-argument call to one of three targets chosen by kind, casting each argument to
 * the type that target expects and returning the target's result unchanged. In the suspend
 * branches the third argument is the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.capture


import app.capture2.CaptureViewModel
import exec.ExecArgument
import exec.ExecTarget
import exec.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction

/**
 * Function reference that adapts one of several targets to a three-argument call;
 * [kind] selects which target is invoked.
 */
public class DispatchAdapter(
    arity: Int,
    flags: Int,
    owner: Class<*>,
    target: Any?,
    name: String,
    signature: String,
) : kotlin.jvm.internal.j_2(arity, flags, owner, target, name, signature),
    Function3<Any?, Any?, Any?, Any?>,
    SuspendFunction {

    /**
     * Fixed at 2 for every instance, so invoke routes each call to Executor.exec.
     */
    public val kind: Int = 2

    public override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val text = p1 as String?
                if (p2 != null) {
                    // The middle argument must be null here; anything else is rejected as a type
                    // mismatch.
                    throw ClassCastException()
                }
                val continuation = p3 as Continuation<Any?>?
                return (receiver as CaptureViewModel).finalizeSession(text, continuation)
            }
            1 -> {
                if (p1 != null) {
                    // The first argument must be null in this branch; only the second and third
                    // carry data.
                    throw ClassCastException()
                }
                val packedValue = (p2 as l0.f_2).a
                val callback = p3 as Function1<*, *>?
                val view = receiver as C0.y_2
                // Density and font scale come from the receiver view's own resources, so the
                // result follows that view's current configuration.
                val resources = view.context.resources
                val density = resources.displayMetrics.density
                val fontScale = resources.configuration.fontScale
                val screenDensity = V0.c_2(density, fontScale)
                val holder = i0.a_2(screenDensity, packedValue, callback)
                return C0.Q.a.a(view, null, holder)
            }
            else -> {
                // The casts are nullable, so null arguments pass through to exec unchanged, while
                // a value of the wrong type throws ClassCastException.
                val execTarget = p1 as ExecTarget?
                val argument = p2 as ExecArgument?
                val continuation = p3 as Continuation<Any?>?
                return (receiver as Executor).exec(execTarget, argument, continuation)
            }
        }
    }
}
