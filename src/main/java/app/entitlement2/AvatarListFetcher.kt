/*
 * Opens a GET request to the avatars endpoint, reads the JSON reply and keeps each item that has
 * both an id and a url as an AvatarPreset. AccountError passes through unchanged, and any other
 * exception is reported as AccountError.NETWORK.
 */
package app.entitlement2

import com.brariria.capturestudio.entitlement.AccountError
import com.brariria.capturestudio.entitlement.StoreAccountApi

/** Fetches the avatar pictures listed by the account service's `avatars` endpoint. */
class AvatarListFetcher(private val client: StoreAccountApi) {
    suspend operator fun invoke(): List<AvatarPreset> = try {
        val connection = client.openConnection("avatars")
        try {
            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", "Lumora/Android")
            connection.setRequestProperty("Accept", "application/json")
            val (status, body) = StoreAccountApi.readResponse(connection, null)
            // Any status outside 200..299 becomes an error built from the response body.
            if (status !in 200..299) throw client.toAccountError(body, "", status)
            // A reply without an items array gives an empty list, and the finally block still
            // disconnects.
            val array = body.optJSONArray("items") ?: return emptyList()
            (0 until array.length()).mapNotNull { index ->
                array.optJSONObject(index)
                    ?.let { item ->
                        val id = item.optString("id")
                        val url = item.optString("url")
                        // optString returns an empty string for a missing key, so items without
                        // either field are skipped.
                        if (!id.isBlank() && !url.isBlank()) AvatarPreset(id, url) else null
                    }
            }
        } finally {
            connection.disconnect()
        }
    } catch (error: AccountError) {
        throw error
    } catch (error: Exception) {
        throw AccountError.NETWORK
    }
}
