/*
 * Adapts a GridState to the PreviewTask scrolling interface. State queries read the scroll
 * position, scrollBy animates through ScoredSample.animateBy, and scrollToItem runs a ResetLambda
 * inside the state's scroll. Both suspending calls return the coroutine-suspended marker when the
 * work suspends and Unit once it has finished.
 */
package ui.render;

import app.result.Unit;

import functions.Function2;

import gestures.ScoredSample;

import kotlin.coroutines.Continuation;

import layout.AudioProcessorChain;
import layout.EntitlementSnapshot;
import layout.PreviewTask;

import mutation.SignalSeries;

import semantic.FailureResult;

import suspension.CoroutineIntrinsics;

public final class ScrollDelegate implements PreviewTask {
   public final GridState state;

   public ScrollDelegate(GridState state) {
      this.state = state;
   }

   @Override
   public final boolean isScrolling() {
      return this.state.isScrolling();
   }

   @Override
   public final Object scrollBy(float distance, EntitlementSnapshot age) {
      Object outcome = ScoredSample.animateBy(this.state, distance, age);
      // The suspended marker has to be returned unchanged so the calling coroutine can be resumed
      // later.
      if (outcome == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
         return outcome;
      }

      return Unit.INSTANCE;
   }

   @Override
   public final int getFirstVisibleItemScrollOffset() {
      return this.state.scrollPosition.scrollOffset.getIntValue();
   }

   @Override
   public final FailureResult getCollectionInfo() {
      // Builds a new FailureResult from -1 and -1 on every call.
      return new FailureResult(-1, -1);
   }

   @Override
   public final int getFirstVisibleItemIndex() {
      return this.state.scrollPosition.index.getIntValue();
   }

   @Override
   public final Object scrollToItem(int index, AudioProcessorChain age) {
      androidx.recyclerview.widget.s_2 companion = GridState.companion;
      // The lambda gets a null completion here; scroll supplies the real continuation when it
      // invokes the block, through create.
      Object outcome = this.state.scroll(SignalSeries.Default, (Function2)(new ResetLambda(this.state, index, (Continuation)null)), age);
      Object suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      return outcome == suspended ? outcome : Unit.INSTANCE;
   }
}
