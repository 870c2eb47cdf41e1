/*
 * Copies values emitted by upstream flows into the matching MutableStateFlow fields of a
 * CaptureEngineManager. One instance is built per source, and the kind fixed at construction picks
 * which controller field each emitted value goes to. The collector keeps no state beyond the kind
 * and the controller reference.
 */
package app.capture3;

import android.util.Size;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class CameraStateCollector implements kotlinx.coroutines.flow.FlowCollector {
    /**
     * Kinds 0 to 9 each select one controller flow; every other value, negatives included, falls
     * to the default branch and writes sourceSizeFlow.
     */
    public final int kind;
    public final CaptureEngineManager controller;

    public CameraStateCollector(CaptureEngineManager captureEngineManager, int i) {
        this.kind = i;
        this.controller = captureEngineManager;
    }

    @Override
    public final Object b(Object obj, Continuation continuation) {
        // Each branch casts obj to the type its target holds, so a value of the wrong type throws
        // ClassCastException before anything is written, and a null Boolean or Number throws
        // NullPointerException on unboxing.
        switch (this.kind) {
            case 0:
                this.controller.sizeListFlow.h((List) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = this.controller.durationFlow;
                // Going through Number accepts any boxed numeric type: an Integer 42 arriving for
                // kind 1 is stored as Long 42, and a Double 3.7 would be truncated to 3.
                Long l = new Long(((Number) obj).longValue());
                // Calling getClass dereferences the field, so a null durationFlow fails here with
                // NullPointerException before the value is passed on.
                mutableStateFlow.getClass();
                mutableStateFlow.i(null, l);
                return kotlin.Unit.INSTANCE;
            case 2:
                kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow2 = this.controller.byteCountFlow;
                Long l2 = new Long(((Number) obj).longValue());
                mutableStateFlow2.getClass();
                mutableStateFlow2.i(null, l2);
                return kotlin.Unit.INSTANCE;
            case 3:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow3 = this.controller.openingFlag;
                Boolean valueOf = Boolean.valueOf(booleanValue);
                mutableStateFlow3.getClass();
                mutableStateFlow3.i(null, valueOf);
                return kotlin.Unit.INSTANCE;
            case 4:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow4 = this.controller.recordingFlag;
                Boolean valueOf2 = Boolean.valueOf(booleanValue2);
                mutableStateFlow4.getClass();
                mutableStateFlow4.i(null, valueOf2);
                return kotlin.Unit.INSTANCE;
            case 5:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow5 = this.controller.previewingFlag;
                Boolean valueOf3 = Boolean.valueOf(booleanValue3);
                mutableStateFlow5.getClass();
                mutableStateFlow5.i(null, valueOf3);
                return kotlin.Unit.INSTANCE;
            case 6:
                this.controller.previewSizeFlow.h((Size) obj);
                return kotlin.Unit.INSTANCE;
            case 7:
                kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow6 = this.controller.frameRateFlow;
                Integer num = new Integer(((Number) obj).intValue());
                mutableStateFlow6.getClass();
                mutableStateFlow6.i(null, num);
                return kotlin.Unit.INSTANCE;
            case 8:
                kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow7 = this.controller.zoomFlow;
                // A Double zoom of 1.5 becomes Float 1.5, while doubles beyond float range become
                // infinity.
                Float f = new Float(((Number) obj).floatValue());
                mutableStateFlow7.getClass();
                mutableStateFlow7.i(null, f);
                return kotlin.Unit.INSTANCE;
            case 9:
                this.controller.outputSizeFlow.h((Size) obj);
                return kotlin.Unit.INSTANCE;
            default:
                this.controller.sourceSizeFlow.h((Size) obj);
                return kotlin.Unit.INSTANCE;
        }
    }
}
