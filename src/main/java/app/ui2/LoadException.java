/*
 * A checked exception that carries only a LoadErrorReason, with no message or cause set.
 */
package app.ui2;

public final class LoadException extends Exception {
    public final LoadErrorReason reason;

    public LoadException(LoadErrorReason loadErrorReason) {
        this.reason = loadErrorReason;
    }
}
