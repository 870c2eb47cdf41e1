/*
 * Coroutine body that decides once, from current state and a stored preference, whether to raise
 * the hardware gift prompt. It reads the enabled flag and the access object's source list and
 * scans the list for a qualifying hardware source. It then checks a persisted boolean, and only
 * when all three checks pass does it persist that boolean and set promptShown to true. The body
 * has no suspension point, so a single invokeSuspend runs it to completion.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.entitlement2.CommercialAccess;
import app.entitlement2.Source;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;

/**
 * Shows the hardware gift prompt once, when the flag is set and no hardware source with a
 * store-order or jemge id is linked.
 */
public final class HardwareGiftPromptJob extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Context context;
  public final MutableState hardwareGiftEnabled;
  public final MutableState orderState;
  public final MutableState promptShown;

  public HardwareGiftPromptJob(
      Context context,
      MutableState hardwareGiftEnabled,
      MutableState orderState,
      MutableState promptShown,
      Continuation completion) {
    super(2, completion);
    this.context = context;
    this.hardwareGiftEnabled = hardwareGiftEnabled;
    this.orderState = orderState;
    this.promptShown = promptShown;
  }

  @Override
  public Continuation create(Object value, Continuation completion) {
    MutableState outer = hardwareGiftEnabled;
    return new HardwareGiftPromptJob(context, outer, orderState, promptShown, completion);
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    return ((HardwareGiftPromptJob) create((CoroutineScope) p1, (Continuation) p2))
        .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object $result) {
    IntrinsicsKt.getCOROUTINE_SUSPENDED();
    // Rethrows if the coroutine was resumed with a failure, before any state or preference is
    // read.
    ResultKt.throwOnFailure($result);
    SharedPreferences prefs =
        context.getSharedPreferences("brariria_hardware_gift", Context.MODE_PRIVATE);
    boolean hasPreviewed = ((Boolean) hardwareGiftEnabled.getValue()).booleanValue();
    List sourceList = ((CommercialAccess) orderState.getValue()).sources;
    boolean hadGiftBefore = false;
    // An empty list skips the scan and leaves hadGiftBefore false.
    if (sourceList == null || !sourceList.isEmpty()) {
      Iterator iterator = sourceList.iterator();
      while (true) {
        if (iterator.hasNext()) {
          Object obj = iterator.next();
          Source src = (Source) obj;
          if (src.source.equals("hardware")) {
            String id = src.sourceId;
            // The prefix match is case-sensitive. For example, a hardware source with id
            // store-order:42 stops the scan and suppresses the prompt, while Store-Order:42 does
            // not.
            if (StringsKt.startsWith(id, "store-order:", false)
                || StringsKt.startsWith(id, "jemge:", false)) {
              hadGiftBefore = true;
              break;
            }
          }
        } else {
          break;
        }
      }
    }
    boolean shown = prefs.getBoolean("hardware_gift_prompt_shown_v3", false);
    if (hasPreviewed && !hadGiftBefore && !shown) {
      prefs.edit().putBoolean("hardware_gift_prompt_shown_v3", true).apply();
      promptShown.setValue(Boolean.TRUE);
    }
    return Unit.INSTANCE;
  }
}
