/*
 * Composable status strip that picks an icon and colour from the message text and shows
 * InfoPanelContent inside an animated container. A message is a failure when o6.f_2.g matches any
 * failure marker and a success when it matches any success marker; otherwise it is neutral. The
 * restart scope then stores a ComposableDispatcher carrying the same arguments.
 */
package app.capture.ui2;

import app.capture.ui.ComposableDispatcher;
import app.capture.ui.InfoPanelContent;
import app.capture.ui.OnboardingNavigator;
import app.common.SwitchingLambda;
import app.theme.StatusBarColor;

public abstract class StatusBanner {
   public static final void StatusBanner(final String message, final OnboardingNavigator navigator, final g0.o_2 modifier, U.o_2 composer, int changed) {
      composer.Z(1679214113);
      int dirty;
      // dirty starts from changed. A bit from composer.f is added for message, and another for
      // modifier, only when that argument's masked bits in changed are zero; navigator adds no
      // bits.
      if ((changed & 14) == 0) {
         dirty = (composer.f(message) ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }

      if ((changed & 896) == 0) {
         dirty |= composer.f(modifier) ? 256 : 128;
      }

      if ((dirty & 651) == 130 && composer.E()) {
         composer.S();
      } else {
         boolean success = false;
         boolean failure;
         if (!o6.f_2.g(message, "失败", false) && !o6.f_2.g(message, "fail", true) && !o6.f_2.g(message, "error", true)
               && !o6.f_2.g(message, "失敗", false)) {
            failure = false;
         } else {
            failure = true;
         }

         // Failure is tested first in both choices below. A message for which o6.f_2.g matches
         // both lists, say "started" and "error", is therefore shown with the failure icon and
         // colour.
         if (o6.f_2.g(message, "已保存", false) || o6.f_2.g(message, "已停止", false)
               || o6.f_2.g(message, "已开始", false) || o6.f_2.g(message, "saved", true)
               || o6.f_2.g(message, "started", true) || o6.f_2.g(message, "stopped", true)
               || o6.f_2.g(message, "保存済", false) || o6.f_2.g(message, "開始", false)) {
            success = true;
         }

         q0.f_2 icon = failure ? FailureIcons.getFailureIcon() : success ? CheckCircleIconHolder.getCheckCircleIcon() : NeutralIcons.getNeutralIcon();
         long color = failure ? StatusBarColor.failureColor : success ? StatusBarColor.successColor : m0.B_2.c(4278221567L);
         androidx.compose.animation.a_2.b(true, modifier, x.x_2.a(null, 3).a(x.x_2.d(new SwitchingLambda(17))),
               x.x_2.b(null, 3).a(x.x_2.f(new SwitchingLambda(17))), null, c0.c_2.c(310691577, new InfoPanelContent(icon, color, message), composer),
               composer, dirty >> 3 & 112 | 200070);
      }

      // The scope's d field gets a ComposableDispatcher built from this call's arguments and the
      // original changed value.
      U.m0_2 scope = composer.v();
      if (scope != null) {
         scope.d = new ComposableDispatcher(message, navigator, modifier, changed, 4);
      }
   }
}
