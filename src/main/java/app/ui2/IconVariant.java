/*
 * Four icon choices with no fields or behavior of their own.
 */
package app.ui2;

public enum IconVariant {
  PIN_SLASH,
  PIN_OUTLINE,
  PIN_FILLED,
  EYE_SLASH
}
