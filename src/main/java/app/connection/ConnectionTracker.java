/*
 * Binds to and unbinds from Android services through a SessionState connection. bind refuses a
 * target whose package is marked stopped. Otherwise it uses the executor-based BindCompat path on
 * API 29 and later when an executor is given, and the plain flag-based bindService in all other
 * cases. unbind absorbs the errors raised when releasing a connection that is not bound.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.binder.BindCompat;
import app.context.ApplicationHolder;
import app.session.SessionState;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
   /**
    * Declared volatile so a reference written by one thread is seen by other threads without
    * holding lock.
    */
   public static volatile ConnectionTracker instance;
   public static final Object lock = new Object();
   
   public final void unbind(Context context, SessionState connection) {
      try {
         context.unbindService(connection);
      } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
         // The connection was not bound; nothing to release.
      }
   }
   
   /**
    * Returns false without binding when the component's package is stopped. An implicit intent
    * with no component, or a package the PackageManager cannot find, goes straight to binding.
    */
   public final boolean bind(Context context, String name, Intent intent, SessionState connection, Executor executor) {
      ComponentName component = intent.getComponent();
      checkStopped: {
         if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
               // 0x200000 is ApplicationInfo.FLAG_STOPPED
               if ((ApplicationHolder.of(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 0x200000) == 0) {
                  break checkStopped;
               }
            } catch (PackageManager.NameNotFoundException e) {
               break checkStopped;
            }
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
         }
      }
      if (executor == null) {
         executor = null;
      }
      return Build.VERSION.SDK_INT >= 29 && executor != null ? BindCompat.bindService(context, intent, executor, connection)
            : context.bindService(intent, connection, 4225);
   }
}
