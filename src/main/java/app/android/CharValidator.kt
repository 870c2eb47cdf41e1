package app.android

/** Characters no e-mail address typed into a form may hold. */
object CharValidator {
    /** Whitespace, control characters and the characters that separate or quote addresses. */
    fun isForbidden(c: Char): Boolean =
        c.isWhitespace() || c.isISOControl() || c in "<>()[],;:\"\\"
}
