/*
 * Abstract class that declares no members or behavior of its own.
 */
package app.enhance;

public abstract class ModuleSwitchMap {
}
