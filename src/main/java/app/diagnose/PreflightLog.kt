package app.diagnose

/**
 * Audio input and route details gathered during one capture preflight session. Only the current,
 * enabled session's sections are kept; late writes from an earlier session are dropped.
 */
class PreflightLog {
    var sessionId: Long = 0L
    var enabled: Boolean = false
    val sections = LinkedHashMap<String, Map<String, Any?>>()

    @Synchronized
    fun put(sessionId: Long, name: String, fields: Map<String, Any?>) {
        if (!enabled || sessionId != this.sessionId) return
        sections[name] = fields
    }

    /** The named section of the current session, or an empty map when it was not recorded. */
    @Synchronized
    fun section(name: String): Map<String, Any?> = sections[name].orEmpty()
}
