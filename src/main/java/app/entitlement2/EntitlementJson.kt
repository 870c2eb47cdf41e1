package app.entitlement2

import java.net.URLEncoder

/** JSON and URL helpers shared by the account client. */
object EntitlementJson {
    /** Form/URL encoding in UTF-8, as query strings and form bodies need it. */
    fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
