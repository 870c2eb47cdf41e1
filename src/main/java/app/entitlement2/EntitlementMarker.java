/*
 * Empty interface used only as a type marker; it declares no methods.
 */
package app.entitlement2;

public interface EntitlementMarker {
}
