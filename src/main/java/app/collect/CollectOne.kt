package app.collect

import U.W_2

/** Collects the interactions of [source] into [output] through collector mode 0. */
internal suspend fun collectOne(
    source: InteractionSource,
    output: W_2<Boolean>,
) {
    // A fresh list per call, so no state is shared between collections.
    val active = ArrayList<Any>()
    source.interactions.collect(InteractionCollector(active, output, 0))
}
