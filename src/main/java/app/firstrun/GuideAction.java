/*
 * Runs one of twelve numbered actions, or a default, on a CaptureViewModel, chosen by the selector
 * fixed at construction. Some cases call a toggle on the view model, some read a current value and
 * return it, and others write g7.K_2 flows through i(null, value) or write preferences. Any
 * selector outside 0 to 11 falls through to syncSession.
 */
package app.firstrun;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.capture2.CaptureViewModel;
import app.prefs.PreferenceUtils;

public final class GuideAction implements a_2 {
    public final int selector;
    public final CaptureViewModel guide;

    public GuideAction(CaptureViewModel guide, int i) {
        this.selector = i;
        this.guide = guide;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                guide.toggleFlashHud();
                return s_2.a;
            case 1:
                guide.toggleAdvancedMode();
                return s_2.a;
            case 2:
                guide.toggleGrid();
                return s_2.a;
            case 3:
                // Cases 3, 4 and 6 all return the recorder's active frame count; case 5 instead
                // returns a float read from deviceCapabilityD.
                return guide.recorder.activeFrameCount();
            case 4:
                return guide.recorder.activeFrameCount();
            case 5:
                return ((Number) ((g7.K_2) guide.deviceCapabilityD.g).getValue()).floatValue();
            case 6:
                return guide.recorder.activeFrameCount();
            case 7:
                guide.toggleDebugOverlay();
                return s_2.a;
            case 8:
                g7.K_2 x = guide.updateProgressFlow;
                // Advances progress by one and caps it at 2: 0 becomes 1, 1 becomes 2, and 2 stays
                // 2.
                int intValue = ((Number) x.getValue()).intValue() + 1;
                if (intValue > 2) {
                    intValue = 2;
                }
                x.i(null, Integer.valueOf(intValue));
                return s_2.a;
            case 9: {
                CaptureViewModel guide = this.guide;
                // Persists completion first, then clears the pending flag, resets progress to 0
                // and calls toggleHighlights.
                PreferenceUtils.putBoolean(guide.prefs, "highlightGuideCompleted", true);
                Boolean bool = Boolean.FALSE;
                g7.K_2 highlightFlow = guide.isHighlightGuidePending;
                highlightFlow.getClass();
                highlightFlow.i(null, bool);
                Integer num = 0;
                g7.K_2 progressFlow = guide.updateProgressFlow;
                progressFlow.getClass();
                progressFlow.i(null, num);
                guide.toggleHighlights();
                return s_2.a;
            }
            case 10:
                this.guide.markHighlightGuideCompleted();
                return s_2.a;
            case 11: {
                CaptureViewModel guide = this.guide;
                g7.K_2 reviewFlow = guide.reduceMotionFlow;
                Boolean bool = Boolean.FALSE;
                reviewFlow.getClass();
                reviewFlow.i(null, bool);
                // Sets the next eligible time 5,184,000,000 ms ahead, which is 60 days (60 ×
                // 86,400,000 ms) after the current wall-clock time.
                guide.deviceEventRepository.preferences.edit().putLong("review_next_eligible_at", System.currentTimeMillis() + 5184000000L).apply();
                return s_2.a;
            }
            default:
                this.guide.syncSession();
                return s_2.a;
        }
    }
}
