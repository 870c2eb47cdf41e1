/*
 * Coroutine body that, when the granted state is false, passes camera, audio and version-dependent
 * media permission names to $launcher.a, and when it is true starts the view model's usbMonitor.
 * It runs straight through without suspending and reads the state once per run, so a later run
 * after the state changes takes the other branch.
 */
package app.onboarding;

import app.capture2.CaptureViewModel;

import android.os.Build;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class PermissionRequestEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.compose.runtime.MutableState $granted$delegate;
    public final e.h_2 $launcher;
    public final CaptureViewModel $viewModel;

    public PermissionRequestEffect(e.h_2 launcher, CaptureViewModel viewModel, androidx.compose.runtime.MutableState granted, Continuation continuation) {
        super(2, continuation);
        this.$launcher = launcher;
        this.$viewModel = viewModel;
        this.$granted$delegate = granted;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PermissionRequestEffect(this.$launcher, this.$viewModel, this.$granted$delegate, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invoke makes a fresh copy bound to the given continuation through create and runs the
        // body on that copy, so this instance's fields are only read.
        PermissionRequestEffect effect = (PermissionRequestEffect) this.create((kotlinx.coroutines.CoroutineScope) scope, (Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        androidx.compose.runtime.MutableState granted = this.$granted$delegate;
        if (!(Boolean) granted.getValue()) {
            ArrayList permissions = T5.o_2.e(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
            // Media access permissions depend on the platform version
            if (Build.VERSION.SDK_INT >= 33) {
                permissions.add("android.permission.READ_MEDIA_VIDEO");
                permissions.add("android.permission.READ_MEDIA_IMAGES");
            } else if (Build.VERSION.SDK_INT <= 28) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            // toArray with an empty array returns a new String[] sized to the list.
            String[] requested = (String[]) permissions.toArray(new String[0]);
            this.$launcher.a(requested);
        } else {
            this.$viewModel.usbMonitor.start();
        }

        return kotlin.Unit.INSTANCE;
    }
}
