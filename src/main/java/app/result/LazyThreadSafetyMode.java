/*
 * Lists three named thread-safety modes for lazy values.
 */
package app.result;

public enum LazyThreadSafetyMode {
   SYNCHRONIZED,
   PUBLICATION,
   NONE
}
