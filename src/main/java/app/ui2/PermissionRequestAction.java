/*
 * Starts one ActivityResultLauncher with an input chosen by variant: a MIME pattern, a single
 * permission name, an array of MIME types, an image-only PickVisualMediaRequest, or an array of
 * two permissions.
 */
package app.ui2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionRequestAction implements Function0 {
   public final int variant;
   /**
    * The launcher must have been registered with a contract whose input type matches the variant
    * in use: a String for 0 to 2, a String array for 3 and the default, and a
    * PickVisualMediaRequest for 4.
    */
   public final ActivityResultLauncher filePickerLauncher;

   public PermissionRequestAction(ActivityResultLauncher launcher, int variant) {
      this.variant = variant;
      this.filePickerLauncher = launcher;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
      case 0:
         this.filePickerLauncher.launch("image/*");
         return Unit.INSTANCE;
      case 1:
         this.filePickerLauncher.launch("android.permission.CAMERA");
         return Unit.INSTANCE;
      case 2:
         this.filePickerLauncher.launch("android.permission.RECORD_AUDIO");
         return Unit.INSTANCE;
      case 3: {
         // A fresh array is built on each call, so the launcher receives its own copy.
         String[] mimeTypes = {"application/json", "application/octet-stream"};
         this.filePickerLauncher.launch(mimeTypes);
         return Unit.INSTANCE;
      }
      case 4: {
         ActivityResultContracts.PickVisualMedia.ImageOnly imageOnly = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
         // The request limits the picker to images only, through PickVisualMedia.ImageOnly.
         PickVisualMediaRequest request = new PickVisualMediaRequest.Builder().setMediaType(imageOnly).build();
         this.filePickerLauncher.launch(request);
         return Unit.INSTANCE;
      }
      // Any variant from 5 upward asks for both permissions in a single launch.
      default: {
         String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
         this.filePickerLauncher.launch(permissions);
         return Unit.INSTANCE;
      }
      }
   }
}
