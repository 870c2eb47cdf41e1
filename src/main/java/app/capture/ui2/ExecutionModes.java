/*
 * Maps 0, 1 and 2 to Blocking, Optional and Async; any other value yields Invalid(value=n).
 */
package app.capture.ui2;

public abstract class ExecutionModes {
    public static String modeName(int mode) {
        return intEquals(mode, 0) ? "Blocking" : (intEquals(mode, 1) ? "Optional" : (intEquals(mode, 2) ? "Async" : "Invalid(value=" + mode + ")"));
    }
    public static final boolean intEquals(int value, int other) {
        return (value == other);
    }
}
