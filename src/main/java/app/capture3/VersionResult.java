/*
 * Abstract base with no members, so it carries no state or behavior itself.
 */
package app.capture3;

public abstract class VersionResult {
}
