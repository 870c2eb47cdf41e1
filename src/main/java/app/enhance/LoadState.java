/*
 * Three load levels, declared in the order OK, STRAINED, CANNOT_KEEP_UP.
 */
package app.enhance;

public enum LoadState {
    OK,
    STRAINED,
    CANNOT_KEEP_UP;

    LoadState() {
    }
}
