/*
 * Closes a camera and its USB control block, both held in one pair, with the camera closed first.
 * Each close sits in its own try, so a throwable from one still lets the other run, and null
 * halves are skipped.
 */
package app.capture3;

import com.jiangdg.ausbc.MultiCameraClient;
import com.jiangdg.usb.USBMonitor;

import kotlin.ResultKt;

public final class CameraCloser implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final kotlin.Pair holder;

   public CameraCloser(UvcConnectCallback callback, kotlin.Pair holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final Object invoke() {
      // Both branches do identical work, so every kind value behaves the same.
      switch(this.kind) {
      case 0: {
         kotlin.Pair holder = this.holder;

         try {
            MultiCameraClient.ICamera camera = (MultiCameraClient.ICamera)holder.getFirst();
            if(camera != null) {
               camera.closeCamera();
            }
         } catch (Throwable throwable) {
            // The throwable is wrapped by createFailure and not rethrown, so invoke returns Unit
            // even when closing fails.
            ResultKt.createFailure(throwable);
         }

         try {
            // The control block is closed after the camera whatever happened to the camera close.
            USBMonitor.UsbControlBlock block = (USBMonitor.UsbControlBlock)holder.getSecond();
            if(block != null) {
               block.close();
            }
         } catch (Throwable throwable) {
            ResultKt.createFailure(throwable);
         }

         return kotlin.Unit.INSTANCE;
      }
      default: {
         kotlin.Pair holder = this.holder;

         try {
            MultiCameraClient.ICamera camera = (MultiCameraClient.ICamera)holder.getFirst();
            if(camera != null) {
               camera.closeCamera();
            }
         } catch (Throwable throwable) {
            ResultKt.createFailure(throwable);
         }

         try {
            USBMonitor.UsbControlBlock block = (USBMonitor.UsbControlBlock)holder.getSecond();
            if(block != null) {
               block.close();
            }
         } catch (Throwable throwable) {
            ResultKt.createFailure(throwable);
         }

         return kotlin.Unit.INSTANCE;
      }
      }
   }
}
