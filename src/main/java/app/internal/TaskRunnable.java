/*
 * Bundles up to three objects with a mode number and, when run, casts them per mode to perform one
 * deferred step. Mode 0 starts loading the emoji font on a given pool and mode 1 stops audio
 * capture. The other modes deliver frames, export results, media items, events and video errors,
 * or forward the objects to static helpers of camera, audio and surface-processing classes. value,
 * tmpRect and arg change type from mode to mode, so a creator must pair the mode with objects of
 * matching types or run fails with a ClassCastException.
 */
package app.internal;

import app.holder.TaggedHolder;

import app.export.BitmapFrameSink;
import app.export.SessionController;
import app.export.StateMachineTask;

import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.InternalImageProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.exoplayer.video.VideoSink$VideoSinkException;
import androidx.media3.transformer.ExportException;

import app.stream.SessionSink;
import app.stream.StreamSource;
import app.stream.StreamCallbackHandle;

import com.jiangdg.ausbc.MultiCameraClient;
import com.jiangdg.ausbc.callback.ICameraStateCallBack;
import com.jiangdg.ausbc.callback.ICaptureCallBack;
import com.jiangdg.ausbc.camera.Camera1Strategy;
import com.jiangdg.ausbc.camera.CameraUVC;
import com.jiangdg.ausbc.encode.AACEncodeProcessor;

import app.playback.PlayerBridge;
import app.playback.PlayerImpl;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.media.MediaEvent;
import app.media.MediaEventSink;
import app.media.MediaItemId;

import app.capture.ui2.FontProviderConfigs;
import app.capture.ui2.LoaderCallback;

import app.capture.FileLogger;
import app.capture.VoidCallback;
import app.capture.AudioStopWatchdog;

import app.core.ControllerCore;
import app.player.MediaClock;
import app.player.MediaSource;
import app.player.PlayerHandle;
import app.util.Dispatcher;
import app.util.Preconditions;
import app.camera.AudioSourceHandle;
import app.action.MediaAction;
import app.holder2.ValueHolder;
import app.emoji.EmojiFontSource;
import app.tasks.DeferredCall;
import app.session.MediaSessionCore;
import app.events.EventContext;
import app.bridge.SessionLink;
import app.video.VideoFrameState;
import app.video.VideoSinkHost;
import app.video.VideoSinkListener;

public final class TaskRunnable implements Runnable {
    public final int once;
    public final Object value;
    public final Object tmpRect;
    public final Object arg;

    public TaskRunnable(Object value, Object tmpRect, Object arg, int once) {
        this.once = once;
        this.value = value;
        this.tmpRect = tmpRect;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.once) {
            // value is the font source, tmpRect the callback to report to, and arg the pool that
            // should be shut down when loading ends.
            case 0:
                EmojiFontSource fontSource = (EmojiFontSource) this.value;
                LoaderCallback loaderCallback = (LoaderCallback) this.tmpRect;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.arg;
                fontSource.getClass();
                try {
                    // A null config means no font provider here, which reaches the throw below and
                    // so the catch.
                    OrientationHelper config = FontProviderConfigs.create(fontSource.context);
                    if (config != null) {
                        FontLoadListener listener = (FontLoadListener) ((LoadListener) config.target);
                        // The pool is set under the listener's own lock, so code synchronizing on
                        // that lock sees the write; the load that follows reports through a
                        // ShutdownCallback, which shuts the pool down afterwards.
                        synchronized (listener.lock) {
                            listener.executor = threadPoolExecutor;
                        }
                        ((LoadListener) config.target).load(new ShutdownCallback(loaderCallback, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable th) {
                    loaderCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 1:
                // Stops audio capture under a watchdog, then releases the record.
                Thread thread = (Thread) this.value;
                if (thread != null && thread.isAlive()) {
                    Log.w("AudioPassthrough", "Audio stop worker waiting for previous cleanup");
                    try {
                        thread.join(4000L);
                    } catch (InterruptedException e) {
                        // The restored flag also makes the capture-thread join below throw at
                        // once, so an interrupted wait here skips that 2000 ms wait too.
                        Thread.currentThread().interrupt();
                    }
                    if (thread.isAlive()) {
                        Log.e("AudioPassthrough", "Previous audio cleanup still blocked; isolating it and cleaning the detached generation");
                        FileLogger.INSTANCE.error("AudioPassthrough", "Previous audio cleanup exceeded 4000ms; cleanup generations detached");
                    }
                }
                // elapsedRealtime is monotonic, so every duration below is measured from this
                // start regardless of wall-clock changes.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Thread thread2 = (Thread) this.tmpRect;
                boolean captureAlive = thread2 != null && thread2.isAlive();
                AudioRecord audioRecord = (AudioRecord) this.arg;
                Log.i("AudioPassthrough", "Audio stop begin | captureAlive=" + captureAlive + " record=" + (audioRecord != null));
                Thread currentThread = Thread.currentThread();
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                // The same release callback, built over the record and a fresh AtomicBoolean, goes
                // both to the watchdog and to the final invoke below.
                VoidCallback releaseCallback = new VoidCallback(0, atomicBoolean, audioRecord);
                if (thread2 != null) {
                    thread2.interrupt();
                }
                AudioStopWatchdog audioStopWatchdog = new AudioStopWatchdog(currentThread, elapsedRealtime, thread2, releaseCallback);
                Thread thread3 = new Thread(audioStopWatchdog, "audio-passthrough-stop-watchdog");
                // A daemon thread, so a watchdog still running cannot keep the process alive.
                thread3.setDaemon(true);
                thread3.start();
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception e) {
                        Log.w("AudioPassthrough", "AudioRecord.stop failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                    }
                }
                long stopMillis = SystemClock.elapsedRealtime() - elapsedRealtime;
                // Example: start at 10000 ms and stop returning at 10620 ms give stopMillis 620,
                // written to both logs; 499 ms logs nothing.
                if (stopMillis >= 500) {
                    Log.w("AudioPassthrough", "AudioRecord.stop slow: " + stopMillis + "ms (possible Binder/HAL wait)");
                    FileLogger.INSTANCE.warn("AudioPassthrough", "AudioRecord.stop slow: " + stopMillis + "ms (possible Binder/HAL wait)");
                }
                if (thread2 != null) {
                    try {
                        // Waits at most 2000 ms; on timeout the method does not give up but
                        // reports and releases the record anyway.
                        thread2.join(2000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // joined is true when there was no capture thread or it ended in time, so a null
                // capture thread logs joined=true.
                boolean stillAlive = thread2 != null && thread2.isAlive();
                boolean joined = !stillAlive;
                if (stillAlive) {
                    Log.e("AudioPassthrough", "Audio capture join timed out after 2000ms; releasing record to unblock read");
                    FileLogger.INSTANCE.error("AudioPassthrough", "Audio capture join timeout; stop=" + stopMillis + "ms threadState=" + (thread2 != null ? thread2.getState() : null));
                }
                // Runs on every path through this mode, whether or not the capture thread ended.
                releaseCallback.invoke();
                // total covers the whole mode from the start time, both waits included, so it is
                // never below stop.
                Log.i("AudioPassthrough", "Audio stop end | stop=" + stopMillis + "ms total=" + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms joined=" + joined);
                return;
            // Mode 2 passes the bitmap in tmpRect and the source in arg to the frame sink held as
            // the core's delegate.
            case 2:
                ((BitmapFrameSink) ((ControllerCore) this.value).delegate).onFrame((Bitmap) this.tmpRect, (MediaSource) this.arg);
                return;
            // Mode 3 finishes an export. It collects the session sink in tmpRect, submits that to
            // the controller's core delegate and clears activeExport. It then posts a DeferredCall
            // with code 6 carrying the ExportException from arg and flushes the dispatcher.
            case 3:
                StateMachineTask stateMachineTask = (StateMachineTask) this.value;
                stateMachineTask.getClass();
                StreamCallbackHandle streamHandle = ((SessionSink) this.tmpRect).collect();
                TaggedHolder tags = stateMachineTask.tags;
                String primaryTag = (String) tags.primaryTag;
                String secondaryTag = (String) tags.secondaryTag;
                SessionController sessionController = (SessionController) stateMachineTask.sessionHolder.session;
                ((SessionSink) sessionController.core.delegate).submit(streamHandle);
                ControllerCore controllerCore = sessionController.core;
                if (primaryTag != null) {
                    controllerCore.getClass();
                }
                if (secondaryTag != null) {
                    controllerCore.getClass();
                }
                ExportException exportException = (ExportException) this.arg;
                controllerCore.getClass();
                // Cleared before posting, so the deferred call finds no export in progress unless
                // something sets one in between.
                sessionController.activeExport = null;
                DeferredCall deferredCall = new DeferredCall(6, sessionController, exportException);
                Dispatcher dispatcher = sessionController.dispatcher;
                dispatcher.post(-1, deferredCall);
                dispatcher.flush();
                return;
            // Modes 4 to 13 only forward the three objects, cast to the target's parameter types,
            // to a static helper of a surface processor, image processor, audio source or stream,
            // camera or encoder class; parameter order differs, with mode 13 taking the string
            // first.
            case 4:
                DefaultSurfaceProcessor.m((DefaultSurfaceProcessor) this.value, (Runnable) this.tmpRect, (Runnable) this.arg);
                return;
            case 5:
                InternalImageProcessor.b((InternalImageProcessor) this.value, (ImageProcessor.Request) this.tmpRect, (AudioSourceHandle) this.arg);
                return;
            case 6:
                SurfaceProcessorNode.a((SurfaceProcessorNode) this.value, (SurfaceEdge) this.tmpRect, (Map.Entry) this.arg);
                return;
            case 7:
                DualSurfaceProcessor.a((DualSurfaceProcessor) this.value, (Runnable) this.tmpRect, (Runnable) this.arg);
                return;
            case 8:
                AudioSource.b((AudioSource) this.value, (Executor) this.tmpRect, (AudioSource.AudioSourceCallback) this.arg);
                return;
            case 9:
                BufferedAudioStream.e((BufferedAudioStream) this.value, (AudioStream.AudioStreamCallback) this.tmpRect, (Executor) this.arg);
                return;
            case 10:
                MultiCameraClient.ICamera.b((MultiCameraClient.ICamera) this.value, (ICameraStateCallBack.State) this.tmpRect, (String) this.arg);
                return;
            case 11:
                Camera1Strategy.d((Camera1Strategy) this.value, (String) this.tmpRect, (byte[]) this.arg);
                return;
            case 12:
                CameraUVC.e((CameraUVC) this.value, (String) this.tmpRect, (ICaptureCallBack) this.arg);
                return;
            case 13:
                AACEncodeProcessor.i((String) this.value, (AACEncodeProcessor) this.tmpRect, (ICaptureCallBack) this.arg);
                return;
            // Mode 14 rebuilds the session's media action from a freshly collected list, then
            // refreshes it from a player snapshot.
            case 14:
                PlayerBridge playerBridge = (PlayerBridge) this.value;
                playerBridge.getClass();
                StreamCallbackHandle mediaHandle = ((SessionSink) this.tmpRect).collect();
                MediaSessionCore sessionCore = playerBridge.session;
                PlayerHandle playerHandle = sessionCore.player;
                playerHandle.getClass();
                MediaAction mediaAction = sessionCore.action;
                mediaAction.getClass();
                mediaAction.sources = StreamSource.from(mediaHandle);
                // Only a non-empty list updates first and selected; an empty one leaves both as
                // they were.
                if (!mediaHandle.isEmpty()) {
                    mediaAction.first = (MediaItemId) mediaHandle.get(0);
                    MediaItemId selectedItem = (MediaItemId) this.arg;
                    // getClass throws NullPointerException on a null arg, so a non-empty list
                    // needs a selected item in arg.
                    selectedItem.getClass();
                    mediaAction.selected = selectedItem;
                }
                // current is derived from the player, sources, first item and clock only when
                // unset, so an existing choice survives a new list.
                if (((MediaItemId) mediaAction.current) == null) {
                    mediaAction.current = MediaAction.resolve(playerHandle, (StreamSource) mediaAction.sources, (MediaItemId) mediaAction.first, (MediaClock) mediaAction.clock);
                }
                mediaAction.refresh(((PlayerImpl) playerHandle).snapshot());
                return;
            // Mode 15 sends the event in arg to the linked session, with the Integer and item id
            // taken from the Pair in tmpRect.
            case 15:
                ((MediaSessionCore) ((SessionLink) ((ValueHolder) this.value).value).session).dispatchEvent((Integer) ((Pair) this.tmpRect).first, (MediaItemId) ((Pair) this.tmpRect).second, (MediaEvent) this.arg);
                return;
            // Mode 16 sends the event in arg to the sink in tmpRect, using the index and key from
            // the context in value.
            case 16:
                EventContext eventContext = (EventContext) this.value;
                ((MediaEventSink) this.tmpRect).dispatch(eventContext.index, eventContext.key, (MediaEvent) this.arg);
                return;
            // Any mode not listed, 17 and up or negative, reports a video error: arg is wrapped
            // with the current frame source and passed to the listener in tmpRect.
            default:
                VideoFrameState frameState = ((VideoSinkHost) this.value).frameState;
                Preconditions.checkNotNull(frameState);
                MediaSource mediaSource = frameState.source;
                Preconditions.checkNotNull(mediaSource);
                ((VideoSinkListener) this.tmpRect).onError(new VideoSink$VideoSinkException((VideoFrameProcessingException) this.arg, mediaSource));
                return;
        }
    }
}
