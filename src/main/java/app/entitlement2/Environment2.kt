package app.entitlement2

/**
 * Account server environment; code is the lowercase name a configuration names it by.
 */
enum class Environment2(val code: String) {
    PRODUCTION("production"),
    STAGING("staging");

    companion object {
        val all: List<Environment2>
            get() = entries
    }
}
