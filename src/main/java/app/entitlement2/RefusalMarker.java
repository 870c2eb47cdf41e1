/*
 * Empty interface marking refusal results; RefusedResult implements it.
 */
package app.entitlement2;

public interface RefusalMarker {
}
