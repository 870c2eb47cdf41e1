/*
 * Acts as a callback that calls onPageChange with page 1 when kind is 0 and with page 0 for any
 * other kind.
 */
package app.capture.ui

internal class PageChangeAction(
    private val kind: Int,
    private val onPageChange: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onPageChange(1)
            else -> onPageChange(0)
        }
    }
}
