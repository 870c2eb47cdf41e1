/*
 * Two slot actions, ALLOCATE and UPDATE.
 */
package app.director;

public enum SlotAction {
	ALLOCATE, UPDATE
}
