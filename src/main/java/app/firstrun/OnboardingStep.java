package app.firstrun;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The pages of the first-run flow, one per step screen in app.ui3.FirstRunSteps.
 */
public enum OnboardingStep {
   WELCOME,
   CONNECT,
   ENTRIES,
   MEMBERSHIP,
   FINISH;

   /**
    * New and replayed onboarding: connect the capture card, the entries, membership and finish.
    * The welcome page stands in for the connect page only when upgrading.
    */
   public static final List DEFAULT_STEPS = CollectionsKt.listOf(new OnboardingStep[]{CONNECT, ENTRIES, MEMBERSHIP, FINISH});
}
