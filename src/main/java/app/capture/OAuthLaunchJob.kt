/*
 * Opens an authorization URL in the browser and suspends until the cache store yields a result
 * string. The state parameter is taken from the URL query and stored with a new
 * CompletableDeferred, and any pending deferred is cancelled first.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.brariria.capturestudio.entitlement.AccountError
import java.net.URI
import kotlinx.coroutines.CompletableDeferred

internal suspend fun OAuthLaunchJob(
    authorizeUrl: String,
    viewModel: CaptureViewModel,
): String {
    // 从授权地址的查询参数中取出 state
    val expectedOauthState = try {
        // The parameter is not URL-decoded; for example, a=1&state=xyz gives xyz, while a missing
        // state or a malformed URL gives INVALID_REQUEST.
        URI(authorizeUrl).query
            ?.split("&")
            ?.firstOrNull { it.startsWith("state=") }
            ?.removePrefix("state=")
    } catch (_: Exception) {
        null
    }

    if (expectedOauthState.isNullOrBlank()) {
        throw AccountError.INVALID_REQUEST.exception
    }

    val callback = CompletableDeferred<String>()

    // The cancel, replace and state update happen under the cacheStore lock, so they occur
    // together.
    synchronized(viewModel.cacheStore) {
        viewModel.cacheStore.job?.cancel()
        viewModel.cacheStore.job = callback
        viewModel.cacheStore.expectedState = expectedOauthState
    }

    runCatching {
        viewModel.getApplication<Application>().startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }.getOrElse {
        // If the browser cannot be started, the pending deferred is cancelled before
        // BROWSER_UNAVAILABLE is thrown.
        val pending = synchronized(viewModel.cacheStore) {
            viewModel.cacheStore.job
        }
        pending?.cancel()
        throw AccountError.BROWSER_UNAVAILABLE.exception
    }

    return viewModel.cacheStore.await()
}
