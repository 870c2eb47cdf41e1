/*
 * Lists the triggers a capture can come from. Each is paired with an Android string resource ID
 * for its label.
 */
package app.capture3;

import com.brariria.capturestudio.R;

public enum CaptureTrigger {
    AUDIO_BURST(R.string.capture3_trigger_audio),
    VISUAL_CHANGE(R.string.capture3_trigger_visual),
    OCR_TEXT(R.string.capture3_trigger_ocr),
    FUSION(R.string.capture3_trigger_fusion),
    TIMED(R.string.capture3_trigger_timed),
    MANUAL(R.string.capture3_trigger_manual);

    /**
     * Resolve with Context.getString to get the text.
     */
    public final int resourceId;

    CaptureTrigger(int resourceId) {
        this.resourceId = resourceId;
    }
}
