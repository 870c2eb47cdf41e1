/*
 * Serves three unrelated callback interfaces from one class, each constructor filling taskId,
 * first and second for exactly one of them; calling a method on an instance built by a different
 * constructor fails on its casts.
 */
package app.camera

import android.graphics.Bitmap
import app.capture3.TextScanner
import B4.e_2
import B4.i_2
import b4.a_2
import media.m_2
import T3.j_2
import X1.T_2
import X1.U_2
import Z3.k

/**
 * Callback shared by several tasks; the meaning of [first] and [second] depends on the constructor used.
 */
class DeferredCallback : a_2<Any?>, m_2<Any?>, e_2<Any?> {
    val taskId: Int
    val first: Any?
    val second: Any?

    constructor(
        taskId: Int,
        first: U_2,
        second: U_2,
    ) {
        this.taskId = taskId
        this.first = first
        this.second = second
    }

    constructor(
        owner: k,
        request: j_2,
        index: Int,
    ) {
        this.first = owner
        this.second = request
        // Here taskId holds the attempt number; c() reports it plus one.
        this.taskId = index
    }

    constructor(
        bitmap: Bitmap,
        index: Int,
        runnable: TextScanner,
    ) {
        this.first = bitmap
        this.taskId = index
        this.second = runnable
    }

    override fun c(): Any? {
        val ownerIndex = taskId + 1
        (first as k).d.a(second as j_2, ownerIndex, false)
        return null
    }

    override fun invoke(p1: Any?) {
        val updates = p1 as T_2
        updates.c(taskId, first as U_2, second as U_2)
    }

    override fun onComplete(task: i_2<Any?>) {
        val bitmap = first as Bitmap
        val runnable = second as TextScanner
        if (!bitmap.isRecycled) bitmap.recycle()
        // Clears busy only when this completion matches the scanner's current generation, so a
        // late finish from an older scan cannot release a newer one; the bitmap is recycled
        // regardless.
        if (taskId == runnable.generation) runnable.busy = false
    }
}
