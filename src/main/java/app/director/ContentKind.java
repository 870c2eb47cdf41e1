/*
 * Four content kinds in declaration order, NONE among them.
 */
package app.director;

public enum ContentKind {
	NONE, IMAGE, LINK, CAMERA,
}
