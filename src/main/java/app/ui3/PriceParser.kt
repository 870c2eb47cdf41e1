/*
 * Turns a price string with exactly two decimals into integer cents, or returns null.
 */
package app.ui3

import java.util.regex.Pattern

object PriceParser {
    fun parseAmountCents(raw: String?): Int? {
        if (raw == null) return null

        if (!Pattern
                .compile("(?:0|[1-9][0-9]{0,4})\\.[0-9]{2}")
                .matcher(raw)
                .matches()
        ) {
            return null
        }

        val parts = raw.split('.')
        // For example, "12.34" gives 1234, while "0.00" or anything above "10000.00" gives null.
        return ((parts[0] as String).toInt() * 100 + (parts[1] as String).toInt()).takeIf { it in 1..1_000_000 }
    }
}
