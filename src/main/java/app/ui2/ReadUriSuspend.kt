/*
 * Runs a UriByteWriter built from this context, the Uri and the bytes on Dispatchers.IO,
 * suspending until it completes.
 */
package app.ui2

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Context.readUriSuspend(
    output: Uri,
    input: ByteArray,
) {
    withContext(Dispatchers.IO, UriByteWriter(this, output, input, null) as suspend CoroutineScope.() -> Any?)
}
