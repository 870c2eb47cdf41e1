package app.director

/**
 * Scene change animation. The renderer's setScene reads [durationMillis] (it scales
 * it by 1e6 against System.nanoTime()).
 */
enum class Transition(val durationMillis: Long) {
    FADE(300L),
}
