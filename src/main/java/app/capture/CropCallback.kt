package app.capture

import android.graphics.Bitmap

/**
 * Callback shared by three call sites. The constructor used decides which fields are set
 * and which of the implemented methods is meaningful.
 */
class CropCallback : t4.e_2, P3.a_2, Z1.l {
    @JvmField val number: Int
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(number: Int, first: W1.U_2, second: W1.U_2) {
        this.number = number
        this.first = first
        this.second = second
    }

    constructor(first: N3.i_2, second: H3.j_2, number: Int) {
        this.first = first
        this.second = second
        this.number = number
    }

    /**
     * The generation is captured when the run starts, so that onComplete can tell whether a newer
     * run has replaced it.
     */
    constructor(cropped: Bitmap, generation: Int, processor: OcrProcessor) {
        this.first = cropped
        this.number = generation
        this.second = processor
    }

    override fun c(): Any? {
        (first as N3.i_2).d.a(second as H3.j_2, number + 1, false)
        return null
    }

    override fun invoke(listener: Any?) {
        (listener as W1.T_2).z(number, first as W1.U_2, second as W1.U_2)
    }

    /** Releases the cropped bitmap and clears the busy flag if this run is still the current one. */
    override fun onComplete(task: t4.i_2) {
        val cropped = first as Bitmap
        val processor = second as OcrProcessor
        // Skips recycle() when the bitmap is already recycled.
        if (!cropped.isRecycled) {
            cropped.recycle()
        }
        // Only the run whose generation still matches clears the busy flag. If a newer run started
        // meanwhile, the flag stays set.
        if (number == processor.generation) {
            processor.isProcessing = false
        }
    }
}
