package app.enhance

/**
 * How performance advice reminds the user; [code] is the value saved in the perf_advice prefs.
 */
enum class RemindMode(val code: Int) {
    REMIND(0),
}
