package app.ui3

/** Normalizes line breaks, drops other control characters, and keeps at most three lines and 80 characters. */
fun sanitizeTitle(value: String): String {
    // \r\n is replaced before lone \r, so it yields one break, not two.
    val normalized = value.replace("\r\n", "\n").replace('\r', '\n')
    val controlSafe = normalized.filter { character ->
        character == '\n' || !character.isISOControl()
    }
    val lines = controlSafe.split('\n').take(3)
    // The 80-character cap includes the joining newlines.
    return lines.joinToString("\n").take(80)
}
