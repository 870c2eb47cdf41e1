package app.settings

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** What a HUD clock formatter was built for; a new formatter is needed when any part changes. */
data class ClockFormatKey(
    val mode: String,
    val locale: Locale,
    val zone: ZoneId,
    val systemPattern: String,
)

/** The HUD clock's last formatter and the key it was built for. */
class ClockFormatterCache {
    var key: ClockFormatKey? = null
    var formatter: DateTimeFormatter? = null
}

/** The HUD density preference: "compact" or "comfortable" (the default for anything else). */
fun resolveHudLayout(preference: String?): String =
    if (preference == "compact") "compact" else "comfortable"

/** The clock format preference: "12h", "24h" or "system"; null when unset or unknown. */
fun resolveClockFormat(preference: String?): String? =
    preference?.takeIf { it in setOf("12h", "24h", "system") }
