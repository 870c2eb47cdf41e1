/*
 * Treats every method except exactly "GET" or "HEAD" as having a request body; the comparison is
 * case-sensitive.
 */
package app.ui3

internal fun hasRequestBody(method: String): Boolean =
    !method.equals("GET") &&
        !method.equals("HEAD")
