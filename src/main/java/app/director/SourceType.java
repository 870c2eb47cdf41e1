/*
 * Four window source types. BitmapPublishTask tests for AUXILIARY and builds windows with IMAGE.
 */
package app.director;

public enum SourceType {
	PRIMARY, AUXILIARY, IMAGE, TEXT
}
