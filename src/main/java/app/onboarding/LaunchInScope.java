package app.onboarding;

public final class LaunchInScope implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final v6.e_2 scope;
   public final H.D_2 state;

   public LaunchInScope(v6.e_2 scope, H.D_2 state, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      // Kind 0 launches ScrollToLastPageAction in scope. Every other kind launches
      // ScrollToPageOneAction.
      switch (this.kind) {
         case 0:
            q6.y_2.s(this.scope, null, 0, new ScrollToLastPageAction(this.state, null), 3);
            return kotlin.Unit.INSTANCE;
         default:
            q6.y_2.s(this.scope, null, 0, new ScrollToPageOneAction(this.state, null), 3);
            return kotlin.Unit.INSTANCE;
      }
   }
}
