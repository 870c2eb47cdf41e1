/*
 * Turns off FrameColorSampler.active, then resets the shared instance, in that order.
 */
package app.ui2;

public final class SessionReset implements U.B_2 {
   @Override
   public final void a() {
      FrameColorSampler sampler = FrameColorSampler.instance;
      FrameColorSampler.active = false;
      sampler.reset();
   }
}
