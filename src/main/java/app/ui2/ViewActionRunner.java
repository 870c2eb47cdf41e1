/*
 * Turns one CaptureViewModel action into a no-argument callback. kind picks among thirty branches,
 * ranging from zoom changes and panel toggles to onboarding, privacy and feature-tip updates that
 * also write SharedPreferences. The one-argument constructor fixes kind at 9. Several kinds repeat
 * the same action, and any kind outside 0 to 28 falls to the default, which calls
 * startCaptureIfAllowed like kind 24. Every branch returns Unit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;

import android.content.SharedPreferences;

import app.actions.CaptureActions;
import app.capture2.CaptureViewModel;
import app.capture.StartDownloadTask;
import app.capture3.PanelState;
import app.entitlement2.CommercialAccess;
import app.entitlement2.FeatureCatalog;
import app.entitlement2.Tier;
import app.prefs.PrefsWriter;

import java.util.Set;

public final class ViewActionRunner implements Function0 {

    public final int kind;
    public final CaptureViewModel viewModel;

    /**
     * Defaults to kind 9, the branch that saves the set under v2_feature_tips_seen.
     */
    public ViewActionRunner(CaptureViewModel viewModel) {
        this.kind = 9;
        this.viewModel = viewModel;
    }

    public ViewActionRunner(CaptureViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        CaptureViewModel viewModel = this.viewModel;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                viewModel.getClass();
                // A new StartDownloadTask is built on each call and handed to d7.y_2.t along with
                // a value obtained from the view model. Kind 1 repeats exactly this.
                d7.y_2.t(androidx.lifecycle.b0_2.i(viewModel), d7.I_2.b, new StartDownloadTask(viewModel, null), 2);
                return unit;
            case 1:
                viewModel.getClass();
                d7.y_2.t(androidx.lifecycle.b0_2.i(viewModel), d7.I_2.b, new StartDownloadTask(viewModel, null), 2);
                return unit;
            case 2:
                CaptureActions.perform(this.viewModel);
                return unit;
            case 3:
                // Kinds 3, 5 and 6 pass zoom levels 3, 2 and 1 respectively.
                this.viewModel.setZoomLevel(3);
                return unit;
            case 4:
                // Runs closeOverlays first, then toggleAdvancedMode. Kind 4 is the only branch
                // that calls both.
                viewModel.closeOverlays();
                viewModel.toggleAdvancedMode();
                return unit;
            case 5:
                this.viewModel.setZoomLevel(2);
                return unit;
            case 6:
                this.viewModel.setZoomLevel(1);
                return unit;
            case 7:
                this.viewModel.dismissGuide();
                return unit;
            case 8: {
                // Kinds 8 and 14 run the same two steps: FALSE goes to hasSeenHelpFlow, then 0
                // goes to featureTipIndex.
                Boolean hidden = Boolean.FALSE;
                MutableStateFlow helpFlow = viewModel.hasSeenHelpFlow;
                helpFlow.getClass();
                helpFlow.i(null, hidden);
                Integer firstTip = 0;
                MutableStateFlow tipIndexFlow = viewModel.featureTipIndex;
                tipIndexFlow.getClass();
                tipIndexFlow.i(null, firstTip);
                return unit;
            }
            case 9: {
                viewModel.getClass();
                MutableStateFlow seenTipsFlow = viewModel.isSplashOpen;
                // The current set and WORKSHOP are passed to F6.F_2.d, and its result goes to
                // isSplashOpen. The set is then read back, so the saved value is whatever
                // isSplashOpen holds after that step.
                seenTipsFlow.i(null, F6.F_2.d((Set) seenTipsFlow.getValue(), "WORKSHOP"));
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, so the call returns before the stored copy is on disk.
                viewModel.prefs.edit().putStringSet("v2_feature_tips_seen", (Set) seenTipsFlow.getValue()).apply();
                return unit;
            }
            case 10:
                this.viewModel.startCapture(PanelState.INSTANCE);
                return unit;
            case 11: {
                SharedPreferences prefs = viewModel.prefs;
                // Acceptance is written before the prompt flow and the onboarding check.
                // onboarding_done is read with a default of false, so a launch with no stored key
                // passes TRUE to showOnboardingFlow.
                PrefsWriter.putBoolean(prefs, "privacy_accepted", true);
                Boolean hidden = Boolean.FALSE;
                MutableStateFlow privacyFlow = viewModel.showPrivacyPromptFlow;
                privacyFlow.getClass();
                privacyFlow.i(null, hidden);
                if (!prefs.getBoolean("onboarding_done", false)) {
                    Boolean shown = Boolean.TRUE;
                    MutableStateFlow onboardingFlow = viewModel.showOnboardingFlow;
                    onboardingFlow.getClass();
                    onboardingFlow.i(null, shown);
                }
                // Both onboarding branches end with refreshLaunchState followed by
                // handleCameraRetry(false), in that order.
                viewModel.refreshLaunchState();
                viewModel.handleCameraRetry(false);
                return unit;
            }
            case 12: {
                MutableStateFlow onboardingFlow = viewModel.showOnboardingFlow;
                Boolean hidden = Boolean.FALSE;
                onboardingFlow.getClass();
                onboardingFlow.i(null, hidden);
                SharedPreferences prefs = viewModel.prefs;
                // The two preference writes use separate edit and apply calls, so each is applied
                // on its own.
                prefs.edit().putBoolean("onboarding_done", true).apply();
                prefs.edit().putString("v2_guide_revision", "firstrun-20261115").apply();
                viewModel.refreshLaunchState();
                viewModel.handleCameraRetry(false);
                return unit;
            }
            case 13:
                this.viewModel.togglePanel();
                return unit;
            case 14: {
                Boolean hidden = Boolean.FALSE;
                MutableStateFlow helpFlow = viewModel.hasSeenHelpFlow;
                helpFlow.getClass();
                helpFlow.i(null, hidden);
                Integer firstTip = 0;
                MutableStateFlow tipIndexFlow = viewModel.featureTipIndex;
                tipIndexFlow.getClass();
                tipIndexFlow.i(null, firstTip);
                return unit;
            }
            case 15:
                this.viewModel.togglePanel();
                return unit;
            case 16:
                this.viewModel.toggleFlashHud();
                return unit;
            case 17:
                this.viewModel.toggleFlashHud();
                return unit;
            case 18: {
                MutableStateFlow helpPendingFlow = viewModel.helpPending;
                // Passes the negation of the current Boolean, so two calls in a row bring
                // helpPending back to its starting value.
                helpPendingFlow.i(null, !((Boolean) helpPendingFlow.getValue()).booleanValue());
                return unit;
            }
            case 19:
                this.viewModel.pendingPromptFlow.h(null);
                return unit;
            case 20: {
                Job job = viewModel.eventJob;
                // eventJob may be null, and then the job call is skipped. errorMessageFlow.h still
                // runs in either case.
                if (job != null) {
                    job.c(null);
                }
                viewModel.errorMessageFlow.h(null);
                return unit;
            }
            case 21:
                this.viewModel.toggleGifExport();
                return unit;
            case 22:
                this.viewModel.toggleGifExport();
                return unit;
            case 23:
                this.viewModel.toggleGrid();
                return unit;
            case 24:
                this.viewModel.startCaptureIfAllowed();
                return unit;
            case 25:
                this.viewModel.toggleDebugOverlay();
                return unit;
            case 26:
                this.viewModel.dismissGestureTutorial();
                return unit;
            case 27:
                this.viewModel.markReviewPrompted();
                return unit;
            case 28: {
                CaptureViewModel current = this.viewModel;
                // When minUpgradeTier returns null for link.receiver_quota at the current access
                // tier, nothing happens. Otherwise the found tier and the access object go to
                // evaluateGateTip under multi_receiver.
                CommercialAccess access = CaptureViewModel.getCommercialAccess(current);
                Tier tier = FeatureCatalog.minUpgradeTier("link.receiver_quota", access.tier);
                if (tier != null) {
                    current.evaluateGateTip("multi_receiver", false, tier, access, true);
                }
                return unit;
            }
            // Reached by any kind above 28 or below 0. It runs the same action as kind 24.
            default:
                this.viewModel.startCaptureIfAllowed();
                return unit;
        }
    }
}
