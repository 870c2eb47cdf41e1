/*
 * Click action that computes a target page from the pager's current page. It hands that page, with
 * the coroutine scope and step list, to ScreenLambda.goToStep.
 */
package app.firstrun;

import androidx.compose.runtime.MutableIntState;

import java.util.List;

import app.ui2.ScreenLambda;
import coroutines.ComposeScopeState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import pager.ActionHolder;
import pager.PagerHolder;

/** Moves the pager one step back (kind 0) or one step forward (any other kind). */
public final class StepIndexAction implements Function0 {
  public final int kind;
  public final ActionHolder state;
  public final ComposeScopeState scope;
  public final List items;

  public StepIndexAction(ActionHolder state, ComposeScopeState scope, List items, int kind) {
    this.kind = kind;
    this.state = state;
    this.scope = scope;
    this.items = items;
  }

  @Override
  public final Object invoke() {
    switch(this.kind) {
      case 0: {
         PagerHolder pager = this.state;
         // The index is not bounded here: on page 0 this passes -1, so any range handling rests
         // with goToStep.
         int index = ((MutableIntState) pager.scrollPosition.currentPage).getIntValue() - 1;
         ScreenLambda.goToStep(this.scope, pager, this.items, index);
         return Unit.INSTANCE;
      }
      default: {
         PagerHolder pager = this.state;
         // From page 3 of a four-item list this passes 4, one past the last index.
         int index = ((MutableIntState) pager.scrollPosition.currentPage).getIntValue() + 1;
         ScreenLambda.goToStep(this.scope, pager, this.items, index);
         return Unit.INSTANCE;
      }
   }
   }
}
