/*
 * Serves three callbacks chosen by variant: variant 0 reads a state's number and passes it as a
 * float to scope.d and scope.f, variant 1 lays out at most four items of target, and other
 * variants map an index to an Attachment key.
 */
package app.capture.ui

import app.diagnose.Attachment

/**
 * List-related callbacks sharing one class; [variant] selects the callback and what [target] holds.
 */
class ListItemLambda(val target: Any?, val variant: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = value as m0.D_2
                val pressScale = target as U.S0_2<*>
                scope.d((pressScale.value as Number).toFloat())
                scope.f((pressScale.value as Number).toFloat())
                return Unit
            }
            1 -> {
                val scope = value as E.f_2
                // At most four attachments are shown in the row.
                val take = (target as Iterable<*>).take(4)
                val size = take.size
                // The key callback is a variant 2 instance over the same four items, so its
                // indices line up with take.
                val key = ListItemLambda(take, 2)
                val content = AttachmentItemContent(take)
                val itemContent = c0.b_2(762558933, content, true)
                scope.d(size, key, E.s_2.y, itemContent)
                return Unit
            }
            else -> {
                val index = value as Int
                val take = target as List<*>
                return (take[index] as Attachment).key
            }
        }
    }
}
