/*
 * Runnable that passes its TextureView to Membership.refresh when run.
 */
package app.lut;

import android.view.TextureView;

import java.util.Set;

public final class ViewRefresher implements Runnable {

   public final int kind;
   public final TextureView view;


   public ViewRefresher(TextureView view, int kind) {
	   this.kind = kind;
	   this.view = view;
   }

   @Override
   public final void run() {
      TextureView view = this.view;
      // Both branches make the same call, so kind does not change what run does.
      switch (kind) {
         case 0:
            {
               Set views = Membership.views;
               Membership.refresh(view);
               return;
            }
         default:
            {
               Set views = Membership.views;
               Membership.refresh(view);
               return;
            }
      }
   }
}
