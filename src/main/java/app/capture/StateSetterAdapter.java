/*
 * Flow collector that copies each emitted value into one mutable state flow on a
 * CaptureEngineManager. The flow is picked by the kind number fixed at construction, so each
 * instance serves exactly one stream. invoke casts the value to the type that stream carries,
 * boxes numeric values, sets the state and returns Unit at once without suspending. Kinds 0 to 8
 * map to frame time, frame count, opened, recording, previewing, frame size, rotation, brightness
 * and camera2 frame size. Any other kind writes to the status list.
 */
package app.capture;

import android.util.Size;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class StateSetterAdapter implements flow.FlowCollector {
    /**
     * Selects the target flow in invoke; it never changes after construction, so one adapter
     * always writes to the same state.
     */
    public final int kind;
    public final CaptureEngineManager target;

    public StateSetterAdapter(CaptureEngineManager manager, int kind) {
        this.kind = kind;
        this.target = manager;
    }

    @Override
    public final Object invoke(Object value, Continuation continuation) {
        // The emitted value must have the type its kind expects (Number, Boolean, Size or List),
        // otherwise the cast throws ClassCastException before anything is set.
        switch (kind) {
            case 5: {
                this.target.frameSizeMutable.setValue((Size) value);
                return base.Unit.INSTANCE;
            }
            case 1: {
                // Any boxed Number is accepted and narrowed with longValue, so an Integer count of
                // 42 is stored as the Long 42.
                long longValue = ((Number) value).longValue();
                flow.StateFlow mutable = this.target.frameCountMutable;
                Long boxedCount = Long.valueOf(longValue);
                // getClass() here serves only as a null check: if the target flow is null it
                // throws NullPointerException before setValue is reached.
                mutable.getClass();
                mutable.setValue(boxedCount);
                return base.Unit.INSTANCE;
            }
            case 6: {
                int intValue = ((Number) value).intValue();
                flow.StateFlow rotation = this.target.rotationMutable;
                Integer boxedRotation = Integer.valueOf(intValue);
                rotation.getClass();
                rotation.setValue(boxedRotation);
                return base.Unit.INSTANCE;
            }
            case 7: {
                float floatValue = ((Number) value).floatValue();
                flow.StateFlow brightness = this.target.brightnessMutable;
                Float boxedBrightness = Float.valueOf(floatValue);
                brightness.getClass();
                brightness.setValue(boxedBrightness);
                return base.Unit.INSTANCE;
            }
            case 3: {
                Boolean recording = (Boolean) value;
                // Calling getClass() on the received Boolean throws NullPointerException for a
                // null emission, so a null never reaches the recording state.
                recording.getClass();
                flow.StateFlow recordingState = this.target.recordingMutable;
                recordingState.getClass();
                recordingState.setValue(recording);
                return base.Unit.INSTANCE;
            }
            case 4: {
                Boolean previewing = (Boolean) value;
                previewing.getClass();
                flow.StateFlow previewingState = this.target.previewingMutable;
                previewingState.getClass();
                previewingState.setValue(previewing);
                return base.Unit.INSTANCE;
            }
            case 0: {
                long frameTime = ((Number) value).longValue();
                flow.StateFlow frameTimeState = this.target.frameTimeMutable;
                Long boxedFrameTime = Long.valueOf(frameTime);
                frameTimeState.getClass();
                frameTimeState.setValue(boxedFrameTime);
                return base.Unit.INSTANCE;
            }
            case 2: {
                Boolean opened = (Boolean) value;
                opened.getClass();
                flow.StateFlow openedState = this.target.openedMutable;
                openedState.getClass();
                openedState.setValue(opened);
                return base.Unit.INSTANCE;
            }
            case 8: {
                this.target.camera2FrameMutable.setValue((Size) value);
                return base.Unit.INSTANCE;
            }
            // Catch-all branch: any kind outside 0 to 8 treats the value as a List and stores it
            // in the status flow.
            default: {
                this.target.statusMutable.setValue((List) value);
                return base.Unit.INSTANCE;
            }
        }
    }
}
