/*
 * Five acquisition channels, from trial through restore.
 */
package app.entitlement2;

public enum AcquisitionChannel {
   TRIAL,
   DIRECT_PURCHASE,
   WEBSITE_PURCHASE,
   PLAY_PURCHASE,
   RESTORE;
}
