package app.ui3

/**
 * Whether a feature can be used here; subclasses name the reason when it can't.
 */
abstract class Availability {
    abstract fun isAvailable(): Boolean
}
