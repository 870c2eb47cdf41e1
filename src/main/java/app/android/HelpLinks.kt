/*
 * Builds help links whose host and language segment follow the first configured locale, compared
 * as a lowercase language tag.
 */
package app.android

import android.content.Context
import java.util.Locale

object HelpLinks {

    @JvmStatic
    fun baseUrl(ctx: Context): String {
        val locale = ctx.resources.configuration.locales.get(0)?.toLanguageTag()?.lowercase(Locale.ROOT).orEmpty()
        // For example, zh-Hans-CN and zh-CN pick the first host. zh-TW, or an empty tag from a
        // missing locale, falls to the default host.
        return if (locale.startsWith("zh-hans") || locale == "zh-cn") {
            "https://cn.appvendor.example"
        } else {
            "https://www.appvendor.example"
        }
    }

    @JvmStatic
    fun faqUrl(ctx: Context): String {
        val locale = ctx.resources.configuration.locales.get(0)?.toLanguageTag()?.lowercase(Locale.ROOT).orEmpty()
        val langPrefix = when {
            // Order matters: zh-hant-tw must match here before the generic zh rule claims it.
            locale.startsWith("zh-hant") || locale == "zh-tw" || locale == "zh-hk" -> "zh-Hant"
            locale.startsWith("zh") -> "zh"
            locale.startsWith("ja") -> "ja"
            else -> "en"
        }
        return "${baseUrl(ctx)}/$langPrefix/faq"
    }

    @JvmStatic
    fun privacyUrl(ctx: Context): String = "${baseUrl(ctx)}/privacy"
}
