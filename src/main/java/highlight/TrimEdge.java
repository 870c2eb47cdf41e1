/*
 * A two-value enum, IN_POINT or OUT_POINT, with no extra data.
 */
package highlight;

public enum TrimEdge {
    IN_POINT,
    OUT_POINT
}
