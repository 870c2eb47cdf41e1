/*
 * A two-value enum, TOO_LONG or INVALID, with no extra data.
 */
package highlight;

public enum RejectReason {
    TOO_LONG,
    INVALID
}
