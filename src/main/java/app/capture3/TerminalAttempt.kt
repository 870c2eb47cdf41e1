/*
 * Holds a finished attempt's ID and duration; equality and hashing compare both fields, so
 * instances match only when both agree.
 */
package app.capture3

class TerminalAttempt(val durationMs: Long, val attemptId: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TerminalAttempt) return false
        return attemptId == other.attemptId && durationMs == other.durationMs
    }

    override fun hashCode(): Int = attemptId.hashCode() * 31 + durationMs.hashCode()

    override fun toString(): String = "Terminal(attemptId=$attemptId, durationMs=$durationMs)"
}
