/*
 * Offers address completions by joining the typed local part with each common domain that begins
 * with the text after the @.
 */
package app.entitlement2

import app.android.CharValidator

internal class EmailDomainSuggester private constructor() {
    companion object {
        val commonEmailDomains = listOf(
            "gmail.com",
            "qq.com",
            "163.com",
            "126.com",
            "outlook.com",
            "hotmail.com",
            "icloud.com",
            "yahoo.com",
            "foxmail.com",
            "live.com",
        )

        fun suggestEmails(input: String): List<String> {
            val trimmed = input.trim()
            // Input flagged by CharValidator.isForbidden, empty or over 254 characters gets no
            // suggestions.
            if (trimmed.isEmpty() || trimmed.length > 254 || trimmed.any(CharValidator::isForbidden)) return emptyList()
            val parts = trimmed.split('@')
            // With no @ the domain is empty, which every entry starts with, so all ten domains are
            // suggested.
            if (parts.size > 2 || parts.first().isEmpty()) return emptyList()
            val domain = parts.getOrNull(1)?.lowercase().orEmpty()
            if (domain in commonEmailDomains) return emptyList()
            return commonEmailDomains
                .filter { common -> common.startsWith(domain, ignoreCase = false) }
                .map { suggestion -> "${parts[0]}@$suggestion" }
        }
    }
}
