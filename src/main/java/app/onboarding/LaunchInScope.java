/*
 * A no-argument action that starts a coroutine in the captured scope to scroll the captured
 * PagerState; kind 0 launches ScrollToLastPageAction and any other kind launches
 * ScrollToPageOneAction.
 */
package app.onboarding;

public final class LaunchInScope implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final kotlinx.coroutines.CoroutineScope scope;
   public final androidx.compose.foundation.pager.PagerState state;

   public LaunchInScope(kotlinx.coroutines.CoroutineScope scope, androidx.compose.foundation.pager.PagerState state, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            // invoke does not wait for the scroll to finish; the empty context adds nothing to the
            // scope's own context, and DEFAULT schedules the coroutine straight away.
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ScrollToLastPageAction(this.state));
            return kotlin.Unit.INSTANCE;
         default:
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ScrollToPageOneAction(this.state));
            return kotlin.Unit.INSTANCE;
      }
   }
}
