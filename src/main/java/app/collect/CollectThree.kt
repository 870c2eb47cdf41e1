package app.collect

import U.W_2

/** Collects the interactions of [source] into [output] through collector mode 2. */
internal suspend fun collectThree(
    source: InteractionSource,
    output: W_2<Boolean>,
) {
    val active = ArrayList<Any>()
    // Suspends until the interactions flow ends or this coroutine is cancelled.
    source.interactions.collect(InteractionCollector(active, output, 2))
}
