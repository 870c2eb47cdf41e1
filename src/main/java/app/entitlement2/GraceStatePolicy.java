/*
 * Static rules for a one-day grace block and for mapping purchase states to reconcile actions,
 * plus two anchored regular expressions. classifyGrace turns an active flag, a recorded block
 * start and the current time into a GraceDecision. recoveryFor maps each PurchaseState constant,
 * together with a settled flag, to a DirectPurchaseReconcileDecision. Both methods depend only on
 * their arguments and keep no state.
 */
package app.entitlement2;

import app.regex.RegexPattern;
import kotlin.NoWhenBranchMatchedException;

public abstract class GraceStatePolicy {
   /**
    * Matches only a whole id of one of three forms: txn_ plus 26 lowercase letters or digits, woo_
    * plus a 1 to 20 digit number with no leading zero, or cnwoo_ plus 32 lowercase hex digits.
    */
   public static final RegexPattern recordingGraceBoundary = new RegexPattern("^(txn_[a-z0-9]{26}|woo_[1-9][0-9]{0,19}|cnwoo_[a-f0-9]{32})$");
   /**
    * Matches cnw:, then a 3 to 64 character name that starts with a lowercase letter or digit,
    * then a colon and a lowercase hyphenated UUID captured as group 1.
    */
   public static final RegexPattern registrationPattern = new RegexPattern("^cnw:[a-z0-9][a-z0-9._-]{2,63}:([a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12})$");

   /**
    * A missing, zero or negative blockedSinceMs, or one more than 30 s ahead of nowMs, gives
    * REBASE_AND_BLOCK. With blockedSinceMs 1,000, nowMs 86,400,999 gives BLOCK and nowMs
    * 86,401,000 gives EXPIRE_AND_CLEAR. With nowMs 1,000,000, a blockedSinceMs of 1,040,000 gives
    * REBASE_AND_BLOCK.
    */
   public static final GraceDecision classifyGrace(boolean active, Long blockedSinceMs, long nowMs) {
      GraceDecision decision;
      if (!active) {
         decision = GraceDecision.INACTIVE;
      } else {
         long latestAcceptedMs;
         // saturating add: timestamps up to 30 s ahead of now are accepted
         if (nowMs > Long.MAX_VALUE - 30000L) {
            latestAcceptedMs = Long.MAX_VALUE;
         } else {
            latestAcceptedMs = nowMs + 30000L;
         }

         if (blockedSinceMs != null && blockedSinceMs > 0L && blockedSinceMs <= latestAcceptedMs) {
            // expires one day (86 400 000 ms) after the recorded time, saturating at Long.MAX_VALUE
            if (nowMs >= (blockedSinceMs <= Long.MAX_VALUE - 86400000L ? blockedSinceMs + 86400000L : Long.MAX_VALUE)) {
               decision = GraceDecision.EXPIRE_AND_CLEAR;
            } else {
               decision = GraceDecision.BLOCK;
            }
         } else {
            decision = GraceDecision.REBASE_AND_BLOCK;
         }
      }

      return decision;
   }

   // cases follow the declaration order of PurchaseState
   public static final DirectPurchaseReconcileDecision recoveryFor(PurchaseState state, boolean settled) {
      // Reordering PurchaseState or adding a constant to it changes this mapping; an ordinal above
      // 10 reaches default and throws NoWhenBranchMatchedException. The settled flag matters only
      // for ordinal 6: there, true gives CLEAR_FAILURE with false, and false gives RETRY with
      // true.
      int ordinal = state.ordinal();
      ReconcileAction clearFailure = ReconcileAction.CLEAR_FAILURE;
      ReconcileAction retry = ReconcileAction.RETRY;
      switch (ordinal) {
         case 0:
         case 1:
            return new DirectPurchaseReconcileDecision(retry, false);
         case 2:
            return new DirectPurchaseReconcileDecision(retry, true);
         case 3:
         case 4:
         case 5:
            return new DirectPurchaseReconcileDecision(ReconcileAction.REFRESH, true);
         case 6:
            if (settled) {
               return new DirectPurchaseReconcileDecision(clearFailure, false);
            }
            return new DirectPurchaseReconcileDecision(retry, true);
         case 7:
         case 8:
            return new DirectPurchaseReconcileDecision(clearFailure, false);
         case 9:
         case 10:
            return new DirectPurchaseReconcileDecision(ReconcileAction.REFRESH_AND_CLEAR_FAILURE, true);
         default:
            throw new NoWhenBranchMatchedException();
      }
   }
}
