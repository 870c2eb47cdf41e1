package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One launcher receives a different input per variant: a MIME type, one or two permission names, a
 * MIME array, or a g.l request. The launcher held must accept that input type.
 */
public final class PermissionRequestAction implements Function0 {
   public final int variant;
   public final e.i_2 filePickerLauncher;

   public PermissionRequestAction(e.i_2 launcher, int variant) {
      this.variant = variant;
      this.filePickerLauncher = launcher;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
      case 0:
         this.filePickerLauncher.a("image/*");
         return Unit.INSTANCE;
      case 1:
         this.filePickerLauncher.a("android.permission.CAMERA");
         return Unit.INSTANCE;
      case 2:
         this.filePickerLauncher.a("android.permission.RECORD_AUDIO");
         return Unit.INSTANCE;
      case 3: {
         String[] mimeTypes = {"application/json", "application/octet-stream"};
         this.filePickerLauncher.a(mimeTypes);
         return Unit.INSTANCE;
      }
      case 4: {
         h.c_2 imageOnly = h.c_2.a;
         g.l request = new g.l();
         request.a = imageOnly;
         this.filePickerLauncher.a(request);
         return Unit.INSTANCE;
      }
      default: {
         String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
         this.filePickerLauncher.a(permissions);
         return Unit.INSTANCE;
      }
      }
   }
}
