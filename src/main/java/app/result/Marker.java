/*
 * Annotation with no elements; with default retention it stays in class files but is not visible
 * through reflection at run time.
 */
package app.result;

public @interface Marker {
}
