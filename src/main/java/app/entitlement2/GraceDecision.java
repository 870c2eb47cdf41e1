/*
 * Four outcomes returned by GraceStatePolicy.classifyGrace.
 */
package app.entitlement2;

public enum GraceDecision {
   INACTIVE,
   BLOCK,
   REBASE_AND_BLOCK,
   EXPIRE_AND_CLEAR;
}
