/*
 * Parses a short guide code into a GuideTransfer: a versioned prefix followed by comma-separated
 * single digits, each with its own maximum. The /3: prefix needs 11 fields including an analysis
 * setup, /2: needs 6 and /1: needs 5. Any malformed input returns null and nothing throws.
 */
package app.ui3

import app.ui2.GuideAnalysisSetup
import app.ui2.GuideConfiguration
import app.ui2.GuideTransfer

object GuideCodeParser {
    fun parseGuideCode(text: String): GuideTransfer? {
        // Guide codes are limited to 160 characters and 160 UTF-8 bytes.
        if (text.length > 160) return null
        // The byte check catches multibyte text that passes the character limit: 100 two-byte
        // characters are 200 bytes.
        val inputBytes = text.toByteArray(Charsets.UTF_8).size
        if (inputBytes > 160) return null
        // Trimming happens after the size checks, so surrounding whitespace still counts toward
        // both limits.
        val normalized = text.trim(' ', '\t', '\r', '\n')
        val canUseV2 = normalized.startsWith("EXAMPLE-GUIDES/3:")
        // canUseV2 implies canUseV1, so the sixth-field flag is read for both newer prefixes.
        val canUseV1 = canUseV2 || normalized.startsWith("EXAMPLE-GUIDES/2:")
        val prefix = when {
            canUseV2 -> "EXAMPLE-GUIDES/3:"
            canUseV1 -> "EXAMPLE-GUIDES/2:"
            else -> "EXAMPLE-GUIDES/1:"
        }
        if (!normalized.startsWith(prefix)) return null
        val values = normalized.removePrefix(prefix).split(',')
        // Highest allowed digit for each field.
        val limits = when {
            canUseV2 -> listOf(3, 3, 1, 4, 1, 1, 4, 1, 1, 3, 1)
            canUseV1 -> listOf(3, 3, 1, 4, 1, 1)
            else -> listOf(3, 3, 1, 4, 1)
        }
        if (values.size != limits.size) return null
        // Each field must be exactly one character from '0' to '0' plus its limit, so limit 3
        // accepts "0" to "3" and rejects "4" or "12"; the return exits parseGuideCode.
        val parsedValues = values.mapIndexed { index, value ->
            value.singleOrNull()?.takeIf { digit ->
                digit in '0'..('0' + limits[index])
            }?.let { it - '0' } ?: return null
        }
        // The fifth configuration argument is always 1, and the sixth-field flag stays false for
        // /1: codes.
        return GuideTransfer(
            GuideConfiguration(
                parsedValues[0],
                parsedValues[1],
                parsedValues[2] == 1,
                parsedValues[3],
                1,
            ),
            parsedValues[4] == 1,
            canUseV1 && parsedValues[5] == 1,
            if (canUseV2) {
                GuideAnalysisSetup(
                    parsedValues[6],
                    parsedValues[7] == 1,
                    parsedValues[8] == 1,
                    parsedValues[9],
                    parsedValues[10] == 1,
                )
            } else {
                null
            },
        )
    }
}
