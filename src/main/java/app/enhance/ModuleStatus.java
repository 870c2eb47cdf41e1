/*
 * Four module states: OFF, ACTIVE, STANDBY and BLOCKED.
 */
package app.enhance;

public enum ModuleStatus {
    OFF,
    ACTIVE,
    STANDBY,
    BLOCKED;

    ModuleStatus() {
    }
}
