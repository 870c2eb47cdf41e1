/*
 * Serves as a composable content lambda whose kind picks one of three screens: 0 renders
 * RecordingSession.content, 1 renders highlightCard, and anything else renders fileGallery. The
 * untyped value and callback are cast to what the chosen screen needs. The flags stored at
 * construction are forwarded, and the changed argument is ignored.
 */
package app.capture.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.capture2.CaptureViewModel
import app.capture.ui2.fileGallery
import app.capture.ui2.highlightCard
import app.onboarding.GuideViewModelActions

internal class ScreenContentLambda(
    private val value: Any?,
    private val callback: () -> Unit,
    private val flag: Boolean,
    private val modifier: Modifier,
    private val flags: Int,
    private val kind: Int,
) : Function2<Composer, Int, kotlin.Unit> {

    /**
     * Builds the kind 1 variant for highlightCard, storing the label as value.
     */
    constructor(
        label: String,
        flag: Boolean,
        modifier: Modifier,
        callback: () -> Unit,
        flags: Int,
    ) : this(label, callback, flag, modifier, flags, 1)

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // Kind 0 requires value to be a CaptureViewModel, or this cast throws.
                val viewModel = value as CaptureViewModel
                // Sets bit 0 of the stored flags before passing them through updateChangedFlags;
                // each branch does the same.
                val i = updateChangedFlags(flags or 1)
                RecordingSession.content(
                    viewModel, callback, flag, modifier, composer, i
                )
            }
            1 -> {
                val label = value as String
                val i = updateChangedFlags(flags or 1)
                highlightCard(
                    label, flag, modifier, callback, composer, i
                )
            }
            else -> {
                val files = value as List<*>
                // The else branch requires callback to also implement GuideViewModelActions, or
                // this cast throws ClassCastException.
                val guide = callback as GuideViewModelActions
                val i = updateChangedFlags(flags or 1)
                fileGallery(
                    files, guide, flag, modifier, composer, i
                )
            }
        }
    }
}
