package accessibility;

import C0.J_2;
import C0.N_2;

import android.app.job.JobParameters;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.video.internal.BufferProvider;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.jiangdg.ausbc.callback.IPlayCallBack;
import com.jiangdg.ausbc.camera.Camera1Strategy;
import com.jiangdg.ausbc.camera.Camera2Strategy;
import com.jiangdg.ausbc.encode.AACEncodeProcessor;
import com.jiangdg.ausbc.render.RenderManager;
import com.jiangdg.bluetooth.BluetoothManager;
import com.jiangdg.net.ConnectivityHelper;
import com.jiangdg.usb.USBMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import app.android.M5_2;

/**
 * Packs many callbacks into one Runnable type. kind picks the branch and sets how target and arg
 * are cast, so a mismatched pair fails with ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DispatchRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        boolean flag = false;
        // Starts true; only case 28 clears it, either when the update repeats the current period
        // and position or when no change is pending.
        boolean positionChanged = true;
        switch (this.kind) {
            // Cases 0 and 5 to 27 only forward target and arg to a static helper or callback.
            case 0:
                J_2.a((N_2) this.target, (LongSparseArray) this.arg);
                return;
            case 1: {
                int unusedValue = JobInfoSchedulerService.g;
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.arg, false);
                return;
            }
            case 2: {
                int value = ((a2.t) this.target).i();
                ((p2.g_2) this.arg).a(value);
                return;
            }
            case 3: {
                E0.b_2 owner = (E0.b_2) this.target;
                // getClass() fails fast with NullPointerException if owner is null, before it is
                // captured in the task.
                owner.getClass();
                a3.W_2 request = (a3.W_2) this.arg;
                A1.b_2 task = new A1.b_2(12, owner, request);
                ((a2.p_2) owner.c).e(-1, task);
                return;
            }
            case 4: {
                a3.b0_2 session = (a3.b0_2) this.target;
                session.getClass();
                i5.k0_2 entries = ((i5.M_2) this.arg).g();
                B0.u0_2 labels = session.d;
                String firstLabel = (String) labels.n;
                String secondLabel = (String) labels.s;
                a3.X_2 controller = (a3.X_2) session.e.i;
                // Entries are applied first. Each label replaces the stored one only when it is
                // non-null, so a null keeps the earlier value.
                controller.m.a.d(entries);
                a3.E_2 controllerState = controller.m;
                if (firstLabel != null) {
                    controllerState.g = firstLabel;
                }
                if (secondLabel != null) {
                    controllerState.m = secondLabel;
                }
                controller.n = null;
                switch (controller.r) {
                    case 1: {
                        controller.r = 2;
                        a3.h_2 current = controller.p;
                        current.getClass();
                        M5_2.b(current, true, false);
                        controller.o.getClass();
                        a3.N_2 pending = controller.o;
                        a2.a_2.m(pending.n == 1 ? true : flag);
                        pending.n = 2;
                        throw null;
                    }
                    case 2: {
                        controller.o = null;
                        controller.r = 3;
                        a3.h_2 current = controller.p;
                        current.getClass();
                        String address = controller.q;
                        address.getClass();
                        a3.h_2 updated = M5_2.b(current, false, true);
                        a3.h_2 builder = updated.b();
                        i5.O existing = updated.a;
                        ArrayList list = new ArrayList<>(existing);
                        X1.A_2 firstConfig = new X1.A_2();
                        new X4.e_2();
                        List emptyList = Collections.EMPTY_LIST;
                        i5.k0_2 emptyEntries = i5.k0_2.t;
                        X1.D_2 secondConfig = new X1.D_2();
                        X1.G_2 sharedDefault = X1.G_2.a;
                        Uri uri = Uri.parse(address);
                        X1.F_2 uriConfig = uri != null ? new X1.F_2(uri, null, null, emptyList, emptyEntries, -9223372036854775807L) : null;
                        X1.C_2 firstWrapper = new X1.C_2(firstConfig);
                        X1.E_2 secondWrapper = new X1.E_2(secondConfig);
                        X1.L_2 emptyDefault = X1.L_2.y;
                        X1.I_2 item = new X1.I_2("", firstWrapper, uriConfig, secondWrapper, emptyDefault, sharedDefault);
                        a3.u defaultFlags = a3.u.c;
                        i5.k0_2 singleEntry = i5.O.t(new a3.s_2(item, false, false, -9223372036854775807L, -2147483647, defaultFlags));
                        list.add(new a3.t(singleEntry));
                        builder.c(list);
                        builder.d = true;
                        builder.a();
                        long unusedTime = a3.N_2.t;
                        throw null;
                    }
                    case 3:
                        controller.r = 4;
                        throw null;
                    case 5: {
                        controller.r = 6;
                        a3.h_2 current = controller.p;
                        current.getClass();
                        a3.s_2 firstItem = (a3.s_2) ((a3.t) current.a.get(0)).a.get(0);
                        throw null;
                    }
                    // Only state 6 resets r to 0 and sets n to 1 before calling a3.X_2.a; states
                    // not listed go straight to that call.
                    case 6:
                        controller.r = 0;
                        controllerState.n = 1;
                        a3.X_2.a(controller);
                        break;
                    default:
                        a3.X_2.a(controller);
                        break;
                }
                return;
            }
            case 5: {
                CountDownLatch latch = (CountDownLatch) this.arg;
                Threads.a((Runnable) this.target, latch);
                return;
            }
            case 6:
                DualSurfaceProcessor.g((DualSurfaceProcessor) this.target, (SurfaceRequest) this.arg);
                return;
            case 7:
                DualSurfaceProcessor.f((DualSurfaceProcessor) this.target, (SurfaceOutput) this.arg);
                return;
            case 8:
                AudioSource.d((AudioSource) this.target, (BufferProvider) this.arg);
                return;
            case 9:
                AudioSource.c((AudioSource.AudioSourceCallback) this.target, (Throwable) this.arg);
                return;
            case 10:
                AudioSource.f((AudioSource) this.target, (a1.i_2) this.arg);
                return;
            case 11:
                AudioSource.i((AudioSource) this.target, (AudioSource.AudioSourceCallback) this.arg);
                return;
            case 12: {
                ((ProfileInstallerInitializer) this.target).getClass();
                // Posts through the main looper, so the delayed task runs on the main thread.
                Handler handler = c3.h_2.a(Looper.getMainLooper());
                // Math.max(1000, 1) is always 1000, so delay is 0 to 999 and the post waits 5000
                // to 5999 ms.
                int delay = new Random().nextInt(Math.max(1000, 1));
                Context context = (Context) this.arg;
                handler.postDelayed(new c3.f_2(context, 0), delay + 5000);
                return;
            }
            case 13:
                UserMetadata.b((UserMetadata) this.target, (List) this.arg);
                return;
            case 14:
                Camera1Strategy.b((Camera1Strategy) this.target, (String) this.arg);
                return;
            case 15:
                Camera2Strategy.g((Camera2Strategy) this.target, (byte[]) this.arg);
                return;
            case 16:
                Camera2Strategy.a((Camera2Strategy) this.target, (String) this.arg);
                return;
            case 17:
                Camera2Strategy.b((Camera2Strategy) this.target, (Exception) this.arg);
                return;
            case 18:
                AACEncodeProcessor.j((AACEncodeProcessor) this.target, (IPlayCallBack) this.arg);
                return;
            case 19: {
                Exception error = (Exception) this.arg;
                AACEncodeProcessor.d((IPlayCallBack) this.target, error);
                return;
            }
            case 20:
                RenderManager.b((RenderManager) this.target, (IOException) this.arg);
                return;
            case 21:
                RenderManager.a((RenderManager) this.target, (String) this.arg);
                return;
            case 22:
                BluetoothManager.e((BluetoothManager) this.target, (BluetoothDevice) this.arg);
                return;
            case 23:
                BluetoothManager.c((BluetoothManager) this.target, (ArrayList) this.arg);
                return;
            case 24:
                ConnectivityHelper.a((ConnectivityHelper) this.target, (Throwable) this.arg);
                return;
            case 25:
                USBMonitor.a((USBMonitor) this.target, (UsbDevice) this.arg);
                return;
            case 26:
                d.o_2._access$addObserverForBackInvoker((FragmentActivity) this.target, (d.E_2) this.arg);
                return;
            case 27:
                ((e2.Z_2) ((a3.c0_2) this.target).n).t.a((VideoFrameProcessingException) this.arg);
                return;
            case 28: {
                f2.z_2 player = (f2.z_2) this.target;
                f2.C_2 update = (f2.C_2) this.arg;
                // V is lowered by c before any flags are merged; everything after the flag merge
                // runs only when V reaches exactly 0.
                int remaining = player.V -= update.c;
                // Flags from updates that arrive while V is still above 0 are kept in W, X and Y,
                // so the update that brings V to 0 still sees them.
                if (update.d) {
                    player.W = update.e;
                    player.X = true;
                }
                if (update.f) {
                    player.Y = update.g;
                }
                if (remaining == 0) {
                    X1.b0_2 snapshot = update.b.a;
                    // When player.v0.a.p() is false and snapshot.p() is true, w0 and x0 reset to
                    // -1 and 0.
                    if (!player.v0.a.p() && snapshot.p()) {
                        player.w0 = -1;
                        player.x0 = 0L;
                    }
                    if (!snapshot.p()) {
                        List parts = Arrays.asList(((f2.X_2) snapshot).h);
                        // Parts are copied into D by index; a2.a_2.m is given the size-equality
                        // condition first.
                        a2.a_2.m(parts.size() == player.D.size());
                        for (int index = 0; index < parts.size(); index++) {
                            ((f2.y_2) player.D.get(index)).b = (X1.b0_2) parts.get(index);
                        }
                    }
                    boolean pendingChange = player.X;
                    // -9223372036854775807 is Long.MIN_VALUE + 1 and stays in place unless a new
                    // position is computed.
                    long position = -9223372036854775807L;
                    if (pendingChange) {
                        // If the period and d match the current state, positionChanged is cleared.
                        if (update.b.b.equals(player.v0.b) && update.b.d == player.v0.r) {
                            positionChanged = false;
                        }
                        if (positionChanged) {
                            // An empty snapshot, or a period key whose b() is true, uses d
                            // unchanged.
                            if (!snapshot.p() && !update.b.b.b()) {
                                f2.T_2 info = update.b;
                                m2.x_2 periodKey = info.b;
                                long basePosition = info.d;
                                Object uid = periodKey.a;
                                X1.Z_2 holder = player.C;
                                snapshot.g(uid, holder);
                                // Adds holder.e, filled by snapshot.g for the period's uid, to d.
                                // For example, d = 2000 and e = 500 give 2500.
                                position = basePosition + holder.e;
                            } else {
                                position = update.b.d;
                            }
                        }
                    } else {
                        positionChanged = false;
                    }
                    // X is cleared before a0 so a later update cannot reuse a stale change.
                    player.X = false;
                    player.a0(update.b, 1, player.Y, positionChanged, player.W, position, -1, false);
                }
                return;
            }
            default: {
                f2.V_2 message = (f2.V_2) this.arg;
                ((f2.F_2) this.target).getClass();
                try {
                    if (false) {
                        throw (ExoPlaybackException) null;
                    }
                    synchronized (message) {
                    }
                    try {
                        message.a.b(message.d, message.e);
                    } finally {
                        // message.b(true) runs even when delivery throws.
                        message.b(true);
                    }
                    return;
                } catch (ExoPlaybackException e) {
                    a2.a_2.y("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
