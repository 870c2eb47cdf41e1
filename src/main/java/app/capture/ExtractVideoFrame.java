/*
 * Resume state for CaptureViewModel.extractVideoThumbnail. It keeps a MediaMetadataRetriever slot
 * beside the outcome and step, and on resume it re-enters that method with null for its three
 * other arguments and itself.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import android.media.MediaMetadataRetriever;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExtractVideoFrame extends ContinuationImpl {
    public MediaMetadataRetriever retriever;
    public Object result;
    public int label;
    public final CaptureViewModel host;

    public ExtractVideoFrame(CaptureViewModel captureViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.host = captureViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.host.extractVideoThumbnail(null, null, null, this);
    }
}
