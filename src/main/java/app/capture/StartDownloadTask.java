/*
 * Coroutine body that starts an update download from the view model's current guide state. Only
 * UpdateAvailable and ForceUpdate states go ahead. Both supply a version, hash, clip URL, APK URL
 * and size, which are gathered into a GifOptions. An empty APK URL sets a FAILED progress state
 * and shows an error instead. Otherwise UpdateDownloader.startUpdate is called with the
 * application, those values and two callbacks.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import android.app.Application;

import java.util.concurrent.atomic.AtomicReference;

import app.capture3.CameraSession;
import app.capture3.ForceUpdate;
import app.capture3.UpdateAvailable;
import app.capture3.UpdateDownloader;
import app.capture3.UpdatePhase;
import app.capture3.UpdateProgress;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartDownloadTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final /* synthetic */ CaptureViewModel host;

    public StartDownloadTask(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((StartDownloadTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartDownloadTask(host, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.host;
        Application application = captureViewModel.getApplication();
        // The state flow's current value is cast to CameraSession, so any other type there throws
        // ClassCastException.
        CameraSession cameraSession = (CameraSession)captureViewModel.guideStateFlow.getValue();
        String apkUrl;
        long size;
        String version;
        String sha256;
        String clipUrl;

        if (cameraSession instanceof UpdateAvailable) {
            UpdateAvailable update = (UpdateAvailable)cameraSession;
            version = update.version;
            sha256 = update.sha256;
            clipUrl = update.url;
            apkUrl = update.apkUrl;
            size = update.size;
        } else {
            // Any other session state ends the task with no effect.
            if (!(cameraSession instanceof ForceUpdate)) {
                return Unit.INSTANCE;
            }
            ForceUpdate update = (ForceUpdate)cameraSession;
            version = update.version;
            sha256 = update.sha256;
            clipUrl = update.url;
            apkUrl = update.apkUrl;
            size = update.size;
        }

        // The constructor order is version, APK URL, hash, clip URL, size; the clip URL is read
        // back later as options.url.
        GifOptions options = new GifOptions(version, apkUrl, sha256, clipUrl, size);
        // An empty APK URL stops here. Progress becomes FAILED for that version,
        // err_update_download is shown, and startUpdate is never reached.
        if (options.apkUrl.length() == 0) {
            UpdatePhase failed = UpdatePhase.FAILED;
            String v = options.version;
            captureViewModel.guideStateView.setValue(new UpdateProgress(v, failed, 6));
            captureViewModel.showError(captureViewModel.getString(R.string.err_update_download));
            return Unit.INSTANCE;
        }

        String version2 = options.version;
        AtomicReference pending = UpdateDownloader.pending;
        String sha2562 = options.sha256;
        String url = options.url;
        ViewModelActions task = new ViewModelActions(captureViewModel, 17);
        // A callable bound to this view model's showToast(String) method, passed to startUpdate
        // alongside task.
        ReferenceInvoker onError =
            new ReferenceInvoker(1, captureViewModel, CaptureViewModel.class, "showToast", "showToast(Ljava/lang/String;)V", 0, 1);

        // startUpdate takes the values in a different order from GifOptions: version, APK URL,
        // hash, size, then clip URL, followed by the two callbacks.
        UpdateDownloader.startUpdate(application, version2, options.apkUrl, sha2562, options.size, url, onError, task);

        return Unit.INSTANCE;
    }
}
