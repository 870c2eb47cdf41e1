/*
 * Records one highlight event for a request: the request's reason strings pick a capture trigger,
 * the detector's current audio and visual levels are sampled, and a new event goes at the head of
 * the detector's event list. The list is rebuilt as a copy and written back to the same state
 * flow, so readers of that flow get a new list value. The coroutine scope argument is cast and
 * otherwise unused.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import com.brariria.capturestudio.capture.HighlightEvent;

import app.capture3.CaptureTrigger;
import app.capture3.HighlightDetector;
import app.highlight.HighlightRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class HighlightEventCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HighlightRequest $request;
    public final CaptureViewModel this$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HighlightEventCollector(this.this$0, this.$request, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HighlightEventCollector) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.this$0;
        List<String> list = this.$request.reasons;
        HighlightDetector highlightDetector = captureViewModel.highlightController;
        highlightDetector.getClass();
        // Reasons are tested in a fixed priority order, not list order: for ["audio_spike",
        // "manual"] the result is MANUAL; motion_spike and sustained_action both give
        // VISUAL_CHANGE; an empty list or only unknown reasons fall back to FUSION.
        CaptureTrigger captureTrigger = list.contains("manual") ? CaptureTrigger.MANUAL : list.contains("text_evidence") ? CaptureTrigger.OCR_TEXT : list.contains("audio_visual_sync") ? CaptureTrigger.FUSION : list.contains("audio_spike") ? CaptureTrigger.AUDIO_BURST : list.contains("motion_spike") ? CaptureTrigger.VISUAL_CHANGE : list.contains("sustained_action") ? CaptureTrigger.VISUAL_CHANGE : CaptureTrigger.FUSION;
        long jCurrentTimeMillis = System.currentTimeMillis();
        float fFloatValue = ((Number) highlightDetector.audioLevel.getValue()).floatValue();
        float fFloatValue2 = ((Number) highlightDetector.visualLevel.getValue()).floatValue();
        MutableStateFlow mutableStateFlow = highlightDetector.events;
        // Copying leaves the list currently held by the flow untouched.
        ArrayList arrayListZ = new ArrayList((Collection) mutableStateFlow.getValue());
        // 144 is the mask of constructor parameters left at their defaults.
        arrayListZ.add(0, new HighlightEvent(jCurrentTimeMillis, captureTrigger, fFloatValue, fFloatValue2, null, null, true, null, true, 144, null));
        // One event is added per call, so dropping the tail entry brings a list of 51 back to 50.
        if (arrayListZ.size() > 50) {
            arrayListZ.remove(CollectionsKt.getLastIndex(arrayListZ));
        }
        mutableStateFlow.setValue(arrayListZ);
        return Unit.INSTANCE;
    }

    public HighlightEventCollector(CaptureViewModel captureViewModel, HighlightRequest highlightRequest, Continuation continuation) {
        super(2, continuation);
        this.this$0 = captureViewModel;
        this.$request = highlightRequest;
    }
}
