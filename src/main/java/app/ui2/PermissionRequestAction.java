package app.ui2;

/**
 * One launcher receives a different input per variant: a MIME type, one or two permission names, a
 * MIME array, or a g.l request. The launcher held must accept that input type.
 */
public final class PermissionRequestAction implements T6.a_2 {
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
         return E6.s_2.a;
      case 1:
         this.filePickerLauncher.a("android.permission.CAMERA");
         return E6.s_2.a;
      case 2:
         this.filePickerLauncher.a("android.permission.RECORD_AUDIO");
         return E6.s_2.a;
      case 3: {
         String[] mimeTypes = {"application/json", "application/octet-stream"};
         this.filePickerLauncher.a(mimeTypes);
         return E6.s_2.a;
      }
      case 4: {
         h.c_2 imageOnly = h.c_2.a;
         g.l request = new g.l();
         request.a = imageOnly;
         this.filePickerLauncher.a(request);
         return E6.s_2.a;
      }
      default: {
         String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
         this.filePickerLauncher.a(permissions);
         return E6.s_2.a;
      }
      }
   }
}
