package app.capture

import java.util.Locale

/**
 * The app language this tag stands for ("system", "en", "zh-Hans", "zh-Hant" or "ja"), or null
 * when the app has no translation for it. Chinese without a script follows the region: Taiwan,
 * Hong Kong and Macau read Traditional.
 */
fun String.normalizeLocale(): String? {
    if (this == "system") return this
    val locale = Locale.forLanguageTag(replace('_', '-'))
    return when (locale.language) {
        "en" -> "en"
        "ja" -> "ja"
        "zh" -> when {
            locale.script == "Hant" -> "zh-Hant"
            locale.script.isEmpty() && locale.country in listOf("TW", "HK", "MO") -> "zh-Hant"
            else -> "zh-Hans"
        }
        else -> null
    }
}
