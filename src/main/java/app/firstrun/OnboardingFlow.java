package app.firstrun;

import java.util.List;

import kotlin.collections.CollectionsKt;

public enum OnboardingFlow {
   NEW(OnboardingStep.DEFAULT_STEPS),
   /**
    * UPGRADE lists its own four steps; NEW and REPLAY share DEFAULT_STEPS.
    */
   UPGRADE(CollectionsKt.listOf(new OnboardingStep[]{OnboardingStep.WELCOME, OnboardingStep.ENTRIES, OnboardingStep.MEMBERSHIP, OnboardingStep.FINISH})),
   REPLAY(OnboardingStep.DEFAULT_STEPS);

   public final List steps;

   private OnboardingFlow(List steps) {
      this.steps = steps;
   }
}
