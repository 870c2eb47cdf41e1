/*
 * Applies one seconds value to a CaptureViewModel setting, with threadId choosing which one: the
 * upgrade count, the highlight cooldown, the highlight extension or the replay buffer length.
 * Where a preference is written, the live state or detector is updated first. The value is then
 * saved to the view model's SharedPreferences with apply(), which does not wait for the write to
 * finish.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.android.CoerceUtils;
import app.capture2.CaptureViewModel;
import app.capture3.HighlightDetector;
import app.capture3.ReplayBuffer;

public final class SettingsUpdater implements Function0 {
    public final CaptureViewModel captureViewModel;
    public final int seceonds;
    public final int threadId;

    public SettingsUpdater(int i, int i2, CaptureViewModel captureViewModel) {
        this.threadId = i2;
        this.captureViewModel = captureViewModel;
        this.seceonds = i;
    }

    @Override
    public final Object invoke() {
        CaptureViewModel captureViewModel = this.captureViewModel;
        switch (this.threadId) {
            case 0:
                {
                    // The upgrade count is limited to the range 0 to 3 and is not persisted. For
                    // example, 5 becomes 3 and -1 becomes 0.
                    Integer integer = CoerceUtils.coerceInInt(this.seceonds, 0, 3);
                    MutableStateFlow upgradeCount = captureViewModel.upgradeCount;
                    upgradeCount.i(null, integer);
                    break;
                }
            case 1:
                {
                    // Cases 1 and 2 both set the detector cooldown and store the unclamped value
                    // under hlCooldownSeconds.
                    HighlightDetector highlightDetector = captureViewModel.highlightDetector;
                    highlightDetector.setCooldownSeconds(this.seceonds);
                    captureViewModel.prefs.edit().putInt("hlCooldownSeconds", this.seceonds).apply();
                    break;
                }
            case 2:
                {
                    HighlightDetector highlightDetector = captureViewModel.highlightDetector;
                    highlightDetector.setCooldownSeconds(this.seceonds);
                    captureViewModel.prefs.edit().putInt("hlCooldownSeconds", this.seceonds).apply();
                    break;
                }
            case 3:
                {
                    // The extend value is published and stored exactly as given, with no range
                    // limit.
                    MutableStateFlow hlExtendSeconds = captureViewModel.hlExtendSeconds;
                    hlExtendSeconds.i(null, Integer.valueOf(this.seceonds));
                    captureViewModel.prefs.edit().putInt("hl_extend_seconds", this.seceonds).apply();
                    break;
                }
            default:
                {
                    ReplayBuffer replayBuffer = captureViewModel.replayBuffer;
                    // The live state is clamped; the stored preference keeps the requested value.
                    Integer integer = CoerceUtils.coerceInInt(this.seceonds, 15, 60);
                    MutableStateFlow durationSeconds = replayBuffer.durationSeconds;
                    // For example, seconds 90 publishes 60 but stores 90, and seconds 10 publishes
                    // 15 but stores 10.
                    durationSeconds.i(null, integer);
                    captureViewModel.prefs.edit().putInt("replaySeconds", this.seceonds).apply();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
