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

/**
 * Records one highlight event for a request at the front of the detector's event list.
 */
public final class HighlightEventCollector extends L6.i_2 implements T6.e_2 {
    public final HighlightRequest $request;
    public final CaptureViewModel this$0;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HighlightEventCollector(this.this$0, this.$request, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((HighlightEventCollector) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.this$0;
        List<String> list = this.$request.reasons;
        HighlightDetector highlightDetector = captureViewModel.highlightController;
        highlightDetector.getClass();
        // The first matching reason wins, so "manual" overrides all others. An empty list or one
        // with only unknown reasons maps to FUSION, and both motion reasons give VISUAL_CHANGE.
        CaptureTrigger captureTrigger = list.contains("manual") ? CaptureTrigger.MANUAL : list.contains("text_evidence") ? CaptureTrigger.OCR_TEXT : list.contains("audio_visual_sync") ? CaptureTrigger.FUSION : list.contains("audio_spike") ? CaptureTrigger.AUDIO_BURST : list.contains("motion_spike") ? CaptureTrigger.VISUAL_CHANGE : list.contains("sustained_action") ? CaptureTrigger.VISUAL_CHANGE : CaptureTrigger.FUSION;
        long jCurrentTimeMillis = System.currentTimeMillis();
        // Both levels are read when the request is handled, so the event holds the values from
        // that moment.
        float fFloatValue = ((Number) highlightDetector.audioLevel.getValue()).floatValue();
        float fFloatValue2 = ((Number) highlightDetector.visualLevel.getValue()).floatValue();
        g7.K_2 mutableStateFlow = highlightDetector.events;
        ArrayList arrayListZ = F6.n_2.Z((Collection) mutableStateFlow.getValue());
        // 144 is the mask of constructor parameters left at their defaults.
        arrayListZ.add(0, new HighlightEvent(jCurrentTimeMillis, captureTrigger, fFloatValue, fFloatValue2, null, null, true, null, true, 144, null));
        // One removal per add keeps a list that held at most 50 entries at 50.
        if (arrayListZ.size() > 50) {
            arrayListZ.remove(F6.o_2.e(arrayListZ));
        }
        // The updated list is written back as the new flow value, after the trim, so readers never
        // see more than 50 entries.
        mutableStateFlow.i(null, arrayListZ);
        return E6.s_2.a;
    }

    public HighlightEventCollector(CaptureViewModel captureViewModel, HighlightRequest highlightRequest, Continuation continuation) {
        super(2, continuation);
        this.this$0 = captureViewModel;
        this.$request = highlightRequest;
    }
}
