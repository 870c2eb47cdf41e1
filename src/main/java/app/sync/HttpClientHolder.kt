/*
 * Holds one OkHttp client built once per holder. It sends no cookies, does not retry after
 * connection failures and follows no redirects.
 */
package app.sync

import account.AppEnvironment
import java.util.concurrent.TimeUnit
import okhttp3.CookieJar
import okhttp3.OkHttpClient

class HttpClientHolder(val environment: AppEnvironment) {
    /**
     * Built when the holder is constructed, and reused for every call made through this holder.
     */
    val client: OkHttpClient =
        OkHttpClient.Builder()
            .cookieJar(CookieJar.NO_COOKIES)
            .retryOnConnectionFailure(false)
            // Redirects are not followed; a 3xx response is handed back to the caller as is.
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(REQUEST_TIMEOUT_SECONDS * 2, TimeUnit.SECONDS)
            .build()

    companion object {
        // Used for connect and read; writes get double, 30 seconds.
        const val REQUEST_TIMEOUT_SECONDS: Long = 15
    }
}
