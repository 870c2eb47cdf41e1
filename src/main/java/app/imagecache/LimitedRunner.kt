package app.imagecache

import app.request.RequestOptions
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * At most as many decodes run at once as the limiter has permits; further callers suspend until
 * one frees.
 */
class LimitedRunner(
    val source: SourceSession,
    val options: RequestOptions,
    val limiter: Semaphore,
    val policy: DecodePolicy,
) {

    // Holds one permit of the limiter while the blocking decode runs, so it can be interrupted on cancellation.
    suspend fun run(): DecodedImage = limiter.withPermit {
        runInterruptible { decodeImage(source, options, policy) }
    }
}
