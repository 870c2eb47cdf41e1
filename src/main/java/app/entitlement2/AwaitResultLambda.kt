/*
 * Suspending callable that returns whatever the wrapped source's o() call produces.
 */
package app.entitlement2

class AwaitResultLambda(
    private val source: d7.m_2<*>,
) {
    suspend operator fun invoke(): Any? = source.o()
}
