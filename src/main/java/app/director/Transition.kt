package app.director

/**
 * Scene change animation. The renderer's setScene reads [durationNanos] in milliseconds (it scales
 * it by 1e6 against System.nanoTime()).
 */
enum class Transition(val durationNanos: Long) {
    FADE(300L),
}
