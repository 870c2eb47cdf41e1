/*
 * A three-value enum, SAVE_NOW, DEFER_TO_SESSION or NONE, with no extra data.
 */
package highlight;

public enum SaveMode {
    SAVE_NOW,
    DEFER_TO_SESSION,
    NONE
}
