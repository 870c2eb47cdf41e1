package app.ui2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Context.readUriSuspend(
    output: Uri,
    input: ByteArray,
) {
    withContext(Dispatchers.IO) {
        // Runs UriByteWriter on Dispatchers.IO; the caller suspends until it returns.
        UriByteWriter(this@readUriSuspend, output, input)
    }
}
