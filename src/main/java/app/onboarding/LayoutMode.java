/*
 * Two layout modes, COMPACT and REGULAR, with ordinals 0 and 1.
 */
package app.onboarding;

public enum LayoutMode {
   COMPACT,
   REGULAR
}
