/*
 * Value object holding the inputs of a direct-purchase entitlement check: account id, region, the
 * evaluation instant, the membership subscriptions and the legacy capabilities. Equality and
 * hashing cover all five fields. The two lists compare element by element in order, so the same
 * items in a different order make two proofs unequal. The fields are final, but the lists can
 * still be changed, and a change made after the proof is put in a hash set alters its hashCode.
 */
package app.entitlement2;

import app.preset.HashUtils;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public final class DirectPurchaseProof {
   public final String accountId;
   public final ArrayList<DirectPurchaseCapability> legacyCapabilities;
   public final List<DirectPurchaseSubscription> membershipSources;
   public final Instant now;
   public final String region;

   /**
    * No argument is null-checked; all five must be non-null, because equals and hashCode call
    * methods on each field.
    */
   public DirectPurchaseProof(String accountId, String region, Instant now, List<DirectPurchaseSubscription> membershipSources, ArrayList<DirectPurchaseCapability> legacyCapabilities) {
      this.accountId = accountId;
      this.region = region;
      this.now = now;
      this.membershipSources = membershipSources;
      this.legacyCapabilities = legacyCapabilities;
   }

   /**
    * Stops at the first differing field, checked in constructor order. Two instants for the same
    * moment compare equal.
    */
   public final boolean equals(Object other) {
      boolean equal;
      if (this == other) {
         equal = true;
      } else if (!(other instanceof DirectPurchaseProof)) {
         equal = false;
      } else {
         DirectPurchaseProof that = (DirectPurchaseProof)other;
         if (!this.accountId.equals(that.accountId)) {
            equal = false;
         } else if (!this.region.equals(that.region)) {
            equal = false;
         } else if (!this.now.equals(that.now)) {
            equal = false;
         } else if (!this.membershipSources.equals(that.membershipSources)) {
            equal = false;
         } else {
            if (!this.legacyCapabilities.equals(that.legacyCapabilities)) {
               equal = false;
            } else {
               equal = true;
            }
         }
      }

      return equal;
   }

   public final int hashCode() {
      int hash = HashUtils.combine(this.accountId.hashCode() * 31, 31, this.region);
      int sourcesHash = HashUtils.combine((this.now.hashCode() + hash) * 31, 31, this.membershipSources);
      return this.legacyCapabilities.hashCode() + sourcesHash;
   }

   /**
    * The printed label is DirectPurchaseEntitlementProof, not the class name; search logs by that
    * label.
    */
   public final String toString() {
      return "DirectPurchaseEntitlementProof(accountId=" + this.accountId + ", region=" + this.region + ", now=" + this.now + ", membershipSources=" + this.membershipSources + ", legacyCapabilities=" + this.legacyCapabilities + ')';
   }
}
