/*
 * A two-value enum, FEATURED or MORE, with no extra data.
 */
package highlight;

public enum InboxSection {
    FEATURED,
    MORE
}
