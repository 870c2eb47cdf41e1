package app.ui2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.lut.LookStore
import app.lut.SaveLookBlock

/** Reads a look from [uri] and saves it to [store], both on the IO dispatcher. */
class LookImportTask(
    private val store: LookStore,
    private val context: Context,
    private val uri: Uri,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // The save starts only after the read returns, and a failed read throws before anything is
        // saved.
        val look = withContext(Dispatchers.IO, LookFileReader(context, uri))
        withContext(Dispatchers.IO, SaveLookBlock(look, store))
    }
}
