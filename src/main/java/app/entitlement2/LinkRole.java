/*
 * Three link roles: none, sender-or-none and studio.
 */
package app.entitlement2;

public enum LinkRole {
   NONE,
   SENDER_OR_NONE,
   STUDIO;
}
