/*
 * Bundles six unrelated single-argument callbacks into one class: the integer kind picks a branch
 * of invoke, and the untyped slots first, second and third are cast back to whatever that branch
 * expects. Some branches write captured Compose state or preferences from the argument. The others
 * treat the argument as a lazy list or grid scope and register one item per captured entry, with
 * content built by ListItemContent. The caller must put values of the right types in the slots
 * each kind reads, since a mismatch fails only as a ClassCastException when the callback is
 * invoked.
 */
package app.capture.ui

import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.capture.DevModeGate
import app.capture2.CaptureViewModel
import java.io.File

/**
 * Shared implementation of several single-argument UI callbacks; [kind] selects which one runs.
 */
class MultiActionLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    /**
     * Builds the kind 3 callback, reordering arguments so the view model lands in first, the
     * recordings state in second and the playback state in third, where that branch reads them.
     */
    constructor(
        recordings: MutableState<List<Any?>>,
        viewModel: CaptureViewModel,
        playbackUri: MutableState<*>,
    ) : this(viewModel, recordings, playbackUri, 3)

    /**
     * Builds the kind 2 callback; the picker flag goes to first, the selected file to second and
     * the generated flag to third.
     */
    constructor(
        selectedVideoFile: MutableState<File?>,
        hasGenerated: MutableState<Boolean>,
        showVideoPicker: MutableState<Boolean>,
    ) : this(showVideoPicker, selectedVideoFile, hasGenerated, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Kinds 5 and up, and any negative kind, fall into the final else branch.
        when (kind) {
            0 -> {
                val onDismiss = first as () -> Unit
                val password = second as MutableState<String>
                val showError = third as MutableState<Boolean>
                // A correct password dismisses the dialog; a wrong one raises the error flag and
                // empties the field so the next attempt starts blank.
                if (DevModeGate.tryUnlock(password.value)) {
                    onDismiss()
                } else {
                    showError.value = true
                    password.value = ""
                }
            }
            1 -> {
                val scope = arg as LazyGridScope
                val files = first as List<File>
                val onSelect = third as (File) -> Unit
                // Registers one grid cell per file, and each cell's content gets its index into
                // files; the File held in second and onSelect go along to ListItemContent.
                scope.items(
                    count = files.size,
                    contentType = ListContentType(1, files),
                    itemContent = composableLambdaInstance(
                        699646206,
                        true,
                        ListItemContent(files, second as File, onSelect, 0),
                    ) as @Composable LazyGridItemScope.(Int) -> Unit,
                )
            }
            2 -> {
                val file = arg as File
                val selectedVideoFile = second as MutableState<File?>
                val hasGenerated = third as MutableState<Boolean>
                val showVideoPicker = first as MutableState<Boolean>
                selectedVideoFile.value = file
                hasGenerated.value = false
                showVideoPicker.value = false
            }
            3 -> {
                val scope = arg as LazyListScope
                val recordings = second as MutableState<List<Any?>>
                val viewModel = first as CaptureViewModel
                val playbackUri = third as MutableState<*>
                // Newest entries are listed first.
                val newestFirst = recordings.value.reversed()
                // Both the content type and the item lambda capture the reversed copy, so index 0
                // is the last recorded entry: recordings [a, b, c] show as c, b, a. A null key
                // leaves Compose keying items by position.
                scope.items(
                    newestFirst.size,
                    null,
                    ListContentType(2, newestFirst),
                    composableLambdaInstance(
                        -632812321,
                        true,
                        ListItemContent(newestFirst, viewModel, playbackUri, 1),
                    ) as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
            4 -> {
                val enabled = arg as Boolean
                val autoCheck = second as MutableState<Boolean>
                val autoDownload = third as MutableState<Boolean>
                autoCheck.value = enabled
                val preferences = first as SharedPreferences
                preferences.edit().putBoolean("update_auto_check", enabled).apply()
                // Turning auto check off also forces auto download off, in both state and
                // preferences; turning it on leaves auto download as it was. Each write is a
                // separate asynchronous apply.
                if (!enabled) {
                    autoDownload.value = false
                    preferences.edit().putBoolean("update_auto_download", false).apply()
                }
            }
            else -> {
                val scope = arg as LazyListScope
                val files = first as ArrayList<*>
                val state = second as MutableState<*>
                val selectedFiles = third as SnapshotStateList<*>
                // Registers items in the same way as kind 3, but over the list in first without
                // reversing, passing the state and the selection list to ListItemContent.
                scope.items(
                    files.size,
                    null,
                    L.f_2(3, files),
                    composableLambdaInstance(
                        -632812321,
                        true,
                        ListItemContent(files, state, selectedFiles, 2),
                    ) as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
        }
        // The function type promises Any?, so every kind returns Unit.
        return Unit
    }
}
