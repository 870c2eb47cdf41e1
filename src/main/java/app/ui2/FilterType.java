/*
 * Two filter categories; FilterContent carries one of them into EditSheet.
 */
package app.ui2;

public enum FilterType {
  BASIC,
  LUT
}
