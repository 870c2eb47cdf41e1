/*
 * Provides two encoding helpers: decoding base64url text into bytes, and writing a string as a
 * quoted JSON string literal. It also keeps a fixed, ordered list of receipt-style claim names.
 */
package app.entitlement2

import java.util.Base64

internal object JsonEncoding {
    val CLAIM_NAMES = listOf(
        "schema_version",
        "account_id",
        "region",
        "revision",
        "issued_at",
        "expires_at",
        "lease_until",
        "capabilities",
        "kid",
    )

    // Decode base64url, tolerating optional '=' padding.
    fun decodeBase64Url(value: String): ByteArray {
        val base64 = value.replace('-', '+').replace('_', '/')
        // Rounds up to a multiple of four. For example, 22 characters become 24 by adding two '='.
        // Already padded input is left unchanged, and a malformed length makes the decoder throw
        // IllegalArgumentException.
        val padded = base64.padEnd((base64.length + 3) / 4 * 4, '=')
        return Base64.getDecoder().decode(padded)
    }

    fun quoteJsonString(value: String): String {
        // The capacity only covers the two quotes plus the raw characters, and the builder grows
        // when escapes are added.
        return buildString(value.length + 2) {
            append('"')
            for (character in value) {
                when (character) {
                    '"' -> append("\\\"")
                    '\\' -> append("\\\\")
                    '\b' -> append("\\b")
                    '\u000c' -> append("\\f")
                    '\n' -> append("\\n")
                    '\r' -> append("\\r")
                    '\t' -> append("\\t")
                    else -> {
                        if (character.code < 0x20) {
                            append("\\u")
                            append(
                                character.code.toString(16).padStart(4, '0'),
                            )
                        } else {
                            append(character)
                        }
                    }
                }
            }
            append('"')
        }
    }
}
