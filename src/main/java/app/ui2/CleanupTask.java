/*
 * Releases resources when a Compose effect leaves composition, with the teardown chosen by the
 * mode given at construction. The three Object slots are cast to different types per mode, so the
 * creator must pass values that match the mode. Mode 0 takes a broadcast state, a service resolver
 * and a discovery store, and mode 1 takes a camera provider holder, a barcode scanner and an
 * executor. Any other mode takes a broadcast state, a request builder and a registration guard.
 * Every mode first writes the shared running flag.
 */
package app.ui2;

import android.net.nsd.NsdManager;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.compose.runtime.DisposableEffectResult;

import app.broadcast.BroadcastState;
import app.layout.ServiceResolver;
import app.pairing.NsdDiscoveryListener;
import app.pairing.RegistrationListener;
import app.registration.OnceGuard;
import app.request.RequestBuilder;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.net.DatagramSocket;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.collections.ArrayDeque;
import kotlin.collections.EmptyList;

public final class CleanupTask implements DisposableEffectResult {

  public final int mode;

  public final AtomicBoolean running;
  public final Object first;
  public final Object second;

  public final Object third;
  public CleanupTask(AtomicBoolean running, Object first, Object second, Object third, int mode) {
    this.mode = mode;
    this.running = running;
    this.first = first;
    this.second = second;
    this.third = third;
  }

    @Override
    public final void dispose() {
    switch (mode) {
      case 0:

        running.set(false);
        BroadcastState state = (BroadcastState) first;
        // A null broadcast state skips this block. Otherwise the active flag is cleared first,
        // closing the socket makes any blocking receive on it throw, and both references are
        // nulled so a later dispose finds nothing to close.
        if (state != null) {
          ((AtomicBoolean) state.active).set(false);
          DatagramSocket socket = (DatagramSocket) state.socket;
          if (socket != null) {
            socket.close();
          }
          state.socket = null;
          Thread thread = (Thread) state.thread;
          if (thread != null) {
            thread.interrupt();
          }
          state.thread = null;
        }
        ServiceResolver resolver =
                (ServiceResolver) second;
        if (resolver != null) {
          NsdDiscoveryListener listener = (NsdDiscoveryListener) resolver.lastResult;
          if (listener != null) {
            // Clearing lastResult before stopping discovery means a second dispose sees null and
            // skips this block entirely.
            resolver.lastResult = null;
            try {
              NsdManager nsdManager = (NsdManager) resolver.nsdManager;
              if (nsdManager != null) {
                nsdManager.stopServiceDiscovery(listener);
              }
            } catch (Throwable t2) {
              ResultKt.createFailure(t2);
            }
            // Under the resolver's lock the map, the queue and its running flag are reset as one
            // step with respect to any other code holding the same lock.
            synchronized (resolver.lock) {
              ((LinkedHashMap) resolver.pending).clear();
              ((ArrayDeque) resolver.queue).clear();
              resolver.running = false;
            }
          }
        }
        // The store is dereferenced without a null check, so mode 0 needs a non-null third
        // argument; its filter state becomes an empty list.
        DiscoveryStore store = (DiscoveryStore) third;
        store.filterState.setValue(EmptyList.INSTANCE);
        return;
      case 1:

        running.set(true);
        // Mode 1 uses all three arguments without null checks. The provider may be null, and then
        // unbindAll is skipped, but the holder field is cleared either way.
        CameraProviderHolder holder = (CameraProviderHolder) first;
        ProcessCameraProvider provider = holder.cameraProvider;
        if (provider != null) {
          provider.unbindAll();
        }
        holder.cameraProvider = null;
        ((BarcodeScanner) second).close();
        ((ExecutorService) third).shutdown();
        return;

      default:

        running.set(false);
        BroadcastState state2 = (BroadcastState) first;
        if (state2 != null) {
          ((AtomicBoolean) state2.active)
                  .set(false);
          DatagramSocket socket = (DatagramSocket) state2.socket;
          if (socket != null) {
            socket.close();
          }
          state2.socket = null;
          Thread thread = (Thread) state2.thread;
          if (thread != null) {
            thread.interrupt();
          }
          state2.thread = null;
        }
        RequestBuilder RequestBuilder =
                (RequestBuilder) second;
        if (RequestBuilder != null) {
          ((AtomicBoolean) RequestBuilder.active)
                  .set(false);
          Thread thread = (Thread) RequestBuilder.thread;
          if (thread != null) {
            thread.interrupt();
          }
          RequestBuilder.thread = null;
        }

        OnceGuard guard =
                (OnceGuard) third;
        if (guard != null) {
          // As with the resolver, the listener is nulled before unregisterService, so repeated
          // disposal does nothing, and any throwable from unregistering is dropped.
          RegistrationListener listener = (RegistrationListener) guard.listener;
          if (listener != null) {
            guard.listener = null;
            try {
              NsdManager nsdManager = (NsdManager) guard.manager;
              if (nsdManager != null) {
                nsdManager.unregisterService(listener);
              }
            } catch (Throwable t2) {
              ResultKt.createFailure(t2);
            }
          }
        }
        return;
    }
  }

}
