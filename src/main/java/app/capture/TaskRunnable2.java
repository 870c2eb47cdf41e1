/*
 * A single Runnable that carries up to four untyped arguments and, by kind, dispatches them to one
 * of six actions. These are an APK install, event scheduling on a transport backend, and four
 * static helpers on CameraX and Crashlytics classes. Each branch casts the fields to the types it
 * expects, so a wrong combination fails with ClassCastException when run, not when built.
 */
package app.capture;

import android.content.Context;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TaskRunnable2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Sets kind 5, which reaches the default branch. It stores str in third and map in second, the
     * slots that branch reads them from.
     */
    public TaskRunnable2(UserMetadata userMetadata, String str, Map map, List list) {
        this.kind = 5;
        this.first = userMetadata;
        this.third = str;
        this.second = map;
        this.fourth = list;
    }

    /**
     * Any kind outside 0 to 4 runs the default branch.
     */
    public TaskRunnable2(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                boolean downloadDone = UpdateDownloader.downloadDone;
                UpdateDownloader.installApk((Context) this.first, (File) this.second, (String) this.third, (progress.ProgressCallback) this.fourth);
                break;
            case 1:
                scheduler.EventScheduler eventScheduler = (scheduler.EventScheduler) this.first;
                transport.JobRequest jobRequest = (transport.JobRequest) this.second;
                callback.ScheduleCallback scheduleCallback = (callback.ScheduleCallback) this.third;
                transport.Event event = (transport.Event) this.fourth;
                // Throws NullPointerException for a null scheduler before the try block, so the
                // callback is not called in that case.
                eventScheduler.getClass();
                Logger logger = scheduler.EventScheduler.LOGGER;
                try {
                    backend.Backend registeredBackend = eventScheduler.backends.get(jobRequest.backendName);
                    if (registeredBackend == null) {
                        String format = String.format("Transport backend '%s' is not registered", jobRequest.backendName);
                        logger.warning(format);
                        // An unregistered backend name completes the callback with an error
                        // instead of throwing.
                        scheduleCallback.onComplete(new IllegalArgumentException(format));
                    } else {
                        // A registered backend that is not a DefaultBackend throws
                        // ClassCastException here, and the catch reports it to the callback.
                        transport.Event preparedEvent = ((backendimpl.DefaultBackend) registeredBackend).prepare(event);
                        queue.TaskQueue taskQueue = eventScheduler.taskQueue;
                        scheduler.ScheduledTask scheduledTask = new scheduler.ScheduledTask(eventScheduler, jobRequest, preparedEvent, 0);
                        ((execution.TaskExecutor) taskQueue).execute(scheduledTask);
                        // Success is reported right after the task is handed to execute.
                        scheduleCallback.onComplete(null);
                    }
                    break;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    scheduleCallback.onComplete(e);
                    break;
                }
            case 2:
                // Kinds 2 to 4 pass the four fields, in order, to a static method on the class of
                // the first field.
                ImageCapture.e((ImageCapture) this.first, (ImageCapture.OutputFileOptions) this.second, (Executor) this.third, (ImageCapture.OnImageSavedCallback) this.fourth);
                break;
            case 3:
                DefaultSurfaceProcessor.d((DefaultSurfaceProcessor) this.first, (DynamicRange) this.second, (Map) this.third, (audio.AudioSourceHandle) this.fourth);
                break;
            case 4:
                DualSurfaceProcessor.h((DualSurfaceProcessor) this.first, (DynamicRange) this.second, (Map) this.third, (audio.AudioSourceHandle) this.fourth);
                break;
            default:
                UserMetadata.c((UserMetadata) this.first, (String) this.third, (Map) this.second, (List) this.fourth);
                break;
        }
    }
}
