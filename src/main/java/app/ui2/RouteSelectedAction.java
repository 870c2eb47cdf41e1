/*
 * Handles three route-related actions on a PrefsState using a Context. Variant 0 posts a message
 * from a string resource and clears a flag. Variant 1 turns autoStart on and logs a "qr" route
 * event, and any other variant turns it off and logs a "manual" one.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.capture3.TelemetryEvents;
import android.content.Context;

public final class RouteSelectedAction implements Function0 {
   public final int variant;
   public final PrefsState viewModel;
   /**
    * Used to read string resource 2131888037 and to pass to TelemetryEvents.trackEvent.
    */
   public final Context context;

   public RouteSelectedAction(PrefsState viewModel, Context context, int variant) {
      this.variant = variant;
      this.viewModel = viewModel;
      this.context = context;
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      PrefsState viewModel = this.viewModel;
      switch (this.variant) {
      case 0:
         // The message is set before flag five is cleared.
         viewModel.setLastMessage(this.context.getString(2131888037));
         viewModel.setFlagFive(false);
         return unit;
      case 1:
         // autoStart is updated before the event is logged, so a failure while logging leaves the
         // new value in place.
         viewModel.autoStart.setValue(Boolean.TRUE);
         // The four null arguments and the 240 are the same in both logging branches; only "qr"
         // and "manual" differ.
         TelemetryEvents.trackEvent(this.context, "route_selected", "receiver", "qr", (String)null, (String)null, (String)null, (String)null, 240);
         return unit;
      default:
         viewModel.autoStart.setValue(Boolean.FALSE);
         TelemetryEvents.trackEvent(this.context, "route_selected", "receiver", "manual", (String)null, (String)null, (String)null, (String)null, 240);
         return unit;
      }
   }
}
