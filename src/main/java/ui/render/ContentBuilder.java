/*
 * Collects list item intervals. The constructor runs the content lambda against this builder, and
 * each addItem call appends an AudioSink item covering count entries to the intervals that
 * getIntervals returns.
 */
package ui.render;

import app.ui.LazyItemsBase;

import composable.ComposableLambda;

import functions.Consumer2;

import interval.FailureResult;

public final class ContentBuilder extends LazyItemsBase {
   public final ActionDispatchJob slots = new ActionDispatchJob(this);
   public final FailureResult items = new FailureResult(1, (byte)0);
   public boolean frozen;

   public ContentBuilder(Consumer2 content) {
      // Field initializers have already run at this point, so addItem calls made by content can
      // use items.
      content.invoke(this);
   }

   @Override
   public final FailureResult getIntervals() {
      return this.items;
   }

   public final void addItem(int count, Consumer2 key, Consumer2 type, ComposableLambda itemContent) {
      AudioSink item = new AudioSink(key, AudioDeviceRoute.DEFAULT, type, itemContent);
      this.items.addInterval(count, item);
   }
}
