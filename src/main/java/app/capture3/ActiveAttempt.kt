/*
 * Holds an in-progress attempt's start time and ID; equality and hashing compare both fields, so
 * instances match only when both agree.
 */
package app.capture3

class ActiveAttempt(val startedAtMs: Long, val attemptId: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveAttempt) return false
        return attemptId == other.attemptId && startedAtMs == other.startedAtMs
    }

    override fun hashCode(): Int = attemptId.hashCode() * 31 + startedAtMs.hashCode()

    override fun toString(): String = "Active(attemptId=$attemptId, startedAtMs=$startedAtMs)"
}
