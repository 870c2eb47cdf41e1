package app.layout

import A.z1_2
import L.k0_2

// Reports the press, waits until the first pointer is no longer pressed, then reports the release.
internal suspend fun w0.y_2.resolveState(
    owner: k0_2
) {
    val down = z1_2.c(this)
    owner.e()
    var event = a(w0.h_2.Main)
    pointers@ while (true) {
        val changes = event.a as List<*>
        for (index in 0 until changes.size) {
            val change = changes[index] as w0.o_2
            // A matching change that is still pressed makes it wait for the next Main event.
            if (w0.n_2.a(change.a, down.a) && change.d) {
                event = a(w0.h_2.Main)
                continue@pointers
            }
        }
        owner.c()
        return
    }
}
