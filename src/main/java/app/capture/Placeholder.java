/*
 * An empty final class with only a public no-argument constructor.
 */
package app.capture;

public final class Placeholder {
    public Placeholder() {
    }
}
