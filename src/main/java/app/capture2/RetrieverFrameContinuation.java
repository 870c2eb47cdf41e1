/*
 * Keeps suspended state for CaptureViewModel.extractVideoThumbnail, including a
 * MediaMetadataRetriever slot. On resumption it stores the value and re-enters that function with
 * itself.
 */
package app.capture2;

import android.media.MediaMetadataRetriever;

public final class RetrieverFrameContinuation extends Y5.c_2 {

    public MediaMetadataRetriever retriever;

    public Object result;

    public int label;

    public final CaptureViewModel viewModel;

    public RetrieverFrameContinuation(CaptureViewModel captureViewModel, Y5.c_2 completion) {
        super(completion);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // The three nulls fill the function's other arguments on re-entry.
        return CaptureViewModel.extractVideoThumbnail(this.viewModel, null, null, null, this);
    }
}
