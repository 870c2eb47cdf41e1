package app.diagnose

/** One log redaction: every match of pattern is replaced by replacement. */
data class RedactionRule(val pattern: Regex, val replacement: String)

/** Personal data and credentials removed from logs before they go into a diagnose bundle. */
object RedactionRules {
    val rules: List<RedactionRule> = listOf(
        RedactionRule(Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"), "<email>"),
        RedactionRule(Regex("(?i)(Bearer\\s+)[A-Za-z0-9._~+/=-]+"), "$1<token>"),
        RedactionRule(
            Regex("(?i)((?:access_token|refresh_token|id_token|code|password)[\"']?\\s*[=:]\\s*[\"']?)[^\\s\"'&,}]+"),
            "$1<redacted>",
        ),
    )
}
