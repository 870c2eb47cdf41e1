/*
 * Bundles six different click handlers into one Function0. Each constructor stores its own mix of
 * Compose state, scope and helpers in the shared generic slots and sets kind, and invoke casts the
 * slots back to match that kind. Kind 0 launches a ticket-submission coroutine in the captured
 * scope. Kinds 2 and 3 wrap a save job and pass it to StudioPresetScreen.requestPresetsOnce, and
 * kinds 4 and 5 move the onboarding step flow through ScreenLambda. Kind 1 stops the director or
 * raises a live confirmation. Nothing is kept between calls except what the captured MutableState
 * objects hold.
 */
package app.ui2;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.List;

import activity.ImagePicker;
import app.capture2.CaptureViewModel;
import app.director.DirectorController;
import app.director.DirectorState;
import app.entitlement2.AdbControlType;
import app.entitlement2.MembershipSnapshot;
import app.firstrun.OnboardingFlow;
import app.firstrun.ShareTarget;
import app.firstrun.StepIndexAction;
import app.lut.PresetCache2;
import app.lut.StudioPreset;
import app.ui3.RecordingComponents;
import app.ui3.StudioPresetScreen;
import compose.IntStateHolder;
import coroutines.CoroutineLauncher;
import dispatch.ActionDispatcher;
import foundation.ActionHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import scope.ComposeScopeState;

public final class ActionTask implements Function0 {
    /**
     * Set only by the constructor that was used, as 0 to 5. invoke branches on it and casts every
     * slot to the types that constructor accepted; kind 5 is handled by the default branch.
     */
    public final int kind;
    /**
     * The five Object slots hold different types depending on kind. For example, first is a String
     * for kind 0 but a CaptureViewModel for kind 1, so each slot's meaning has to be read from the
     * matching constructor.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final MutableState flowA;
    public final MutableState flowB;
    public final MutableState flowC;

    /**
     * Kind 4: the ActionHolder, scope and list are later combined into a StepIndexAction, and the
     * flow and share target go to ScreenLambda.handleWelcomeStep.
     */
    public ActionTask(ActionHolder first, ComposeScopeState second, List third, OnboardingFlow fourth, ShareTarget fifth, MutableState flowA, MutableState flowB, MutableState flowC) {
        kind = 4;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.flowA = flowA;
        this.flowB = flowB;
        this.flowC = flowC;
    }

    /**
     * Kind 3: the parameters arrive in a different order from the fields. The PresetCache2 is
     * stored in fifth, and invoke reads it from there.
     */
    public ActionTask(ImagePicker first, StudioPreset third, MutableState flowA, ComposeScopeState second, MutableState flowB, PresetCache2 fifth, MutableState flowC, MutableState fourth) {
        kind = 3;
        this.first = first;
        this.third = third;
        this.flowA = flowA;
        this.second = second;
        this.flowB = flowB;
        this.fifth = fifth;
        this.flowC = flowC;
        this.fourth = fourth;
    }

    /**
     * Kind 0: both strings and all five states are passed unchanged to SubmitTicketCoroutine2.
     */
    public ActionTask(ComposeScopeState second, String first, String third, MutableState flowA, MutableState flowB, MutableState flowC, MutableState fourth, MutableState fifth) {
        kind = 0;
        this.second = second;
        this.first = first;
        this.third = third;
        this.flowA = flowA;
        this.flowB = flowB;
        this.flowC = flowC;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Kind 2: the cache, Context, list and flowA feed SaveCompositionGuidesAction, while scope,
     * flowB, flowC and fourth feed requestPresetsOnce.
     */
    public ActionTask(PresetCache2 first, Context third, List fifth, MutableState flowA, ComposeScopeState second, MutableState flowB, MutableState flowC, MutableState fourth) {
        kind = 2;
        this.first = first;
        this.third = third;
        this.fifth = fifth;
        this.flowA = flowA;
        this.second = second;
        this.flowB = flowB;
        this.flowC = flowC;
        this.fourth = fourth;
    }

    /**
     * Kind 1: flowA must hold a DirectorState, and flowC and fourth must hold Strings, because
     * invoke casts their values to those types.
     */
    public ActionTask(DirectorController second, CaptureViewModel first, MutableState flowA, MutableState flowB, IntStateHolder third, MutableState flowC, MutableState fourth, MutableState fifth) {
        kind = 1;
        this.second = second;
        this.first = first;
        this.flowA = flowA;
        this.flowB = flowB;
        this.third = third;
        this.flowC = flowC;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Kind 5: fourth must be an ActionHolder whose state.index is an IntStateHolder, and fifth is
     * the list handed to the loading job.
     */
    public ActionTask(ShareTarget first, Context third, ActionHolder fourth, MutableState flowA, MutableState flowB, MutableState flowC, ComposeScopeState second, List fifth) {
        kind = 5;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.flowA = flowA;
        this.flowB = flowB;
        this.flowC = flowC;
        this.second = second;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                MutableState fourth = (MutableState) this.fourth;
                MutableState fifth = (MutableState) this.fifth;
                String first = (String) this.first;
                String third = (String) this.third;
                MutableState flowA = this.flowA;
                MutableState flowB = this.flowB;
                MutableState flowC = this.flowC;
                // The trailing null continuation means the coroutine body only starts once
                // CoroutineLauncher.launch places it in the captured scope.
                SubmitTicketCoroutine2 ticket = new SubmitTicketCoroutine2(first, third, flowA, flowB, flowC, fourth, fifth, null);
                CoroutineLauncher.launch((ComposeScopeState) this.second, null, ticket, 3);
                return Unit.INSTANCE;
            }
            case 1: {
                DirectorController second = (DirectorController) this.second;
                CaptureViewModel first = (CaptureViewModel) this.first;
                State flowA = this.flowA;
                MutableState flowB = this.flowB;
                IntStateHolder third = (IntStateHolder) this.third;
                State flowC = (MutableState) this.flowC;
                MutableState fourth = (MutableState) this.fourth;
                MutableState fifth = (MutableState) this.fifth;
                // A running director takes priority. It is only asked to stop, and no entitlement
                // check or camera action follows.
                if (((DirectorState) flowA.getValue()).isRunning()) {
                    second.scheduleStop();
                } else if (RecordingComponents.isEnabled(flowB) && third.getIntValue() == 3) {
                    MembershipSnapshot snapshot = first.entitlementProvider.snapshot();
                    // The ternary binds after ||, so a null snapshot or the rtmps entitlement
                    // passes straight away. Only when both fail is the director_streaming feature
                    // check consulted, and if that also fails nothing happens.
                    if (snapshot == null || snapshot.hasEntitlement("studio.rtmps_single_destination") ? true : first.isFeatureAllowed("director_streaming", AdbControlType.STUDIO_STREAMING)) {
                        String value = (String) flowC.getValue();
                        String value1 = (String) fourth.getValue();
                        long timeMillis = first.clock.timeMillis;
                        // The two strings and the clock's millis are read at this moment. A later
                        // change to flowC or fourth does not alter the confirmation already
                        // stored.
                        fifth.setValue(new LiveConfirmation(value, value1, timeMillis));
                    }
                } else {
                    ActionDispatcher.run(first, new CameraSettingsAction(first, 16));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                List fifth = (List) this.fifth;
                MutableState flowA = this.flowA;
                PresetCache2 first = (PresetCache2) this.first;
                Context third = (Context) this.third;
                SaveCompositionGuidesAction guides = new SaveCompositionGuidesAction(first, third, fifth, flowA, null);
                ComposeScopeState second = (ComposeScopeState) this.second;
                MutableState flowC = this.flowC;
                MutableState fourth = (MutableState) this.fourth;
                // The save action is handed to requestPresetsOnce rather than launched here.
                StudioPresetScreen.requestPresetsOnce(second, this.flowB, first, flowC, fourth, guides);
                return Unit.INSTANCE;
            }
            case 3: {
                StudioPreset third = (StudioPreset) this.third;
                MutableState flowA = this.flowA;
                ImagePicker first = (ImagePicker) this.first;
                PresetSaveJob save = new PresetSaveJob(first, third, flowA, null);
                ComposeScopeState second = (ComposeScopeState) this.second;
                MutableState flowC = this.flowC;
                MutableState fourth = (MutableState) this.fourth;
                // Reads the PresetCache2 from fifth, where the kind 3 constructor stored it.
                StudioPresetScreen.requestPresetsOnce(second, this.flowB, (PresetCache2) fifth, flowC, fourth, save);
                return Unit.INSTANCE;
            }
            case 4: {
                ActionHolder first = (ActionHolder) this.first;
                ComposeScopeState second = (ComposeScopeState) this.second;
                List third = (List) this.third;
                // The step action carries the holder, scope and list, and handleWelcomeStep
                // receives it as its last argument together with the three captured states.
                StepIndexAction step = new StepIndexAction(first, second, third, 1);
                MutableState flowB = this.flowB;
                MutableState flowC = this.flowC;
                ScreenLambda.handleWelcomeStep((OnboardingFlow) this.fourth, (ShareTarget) this.fifth, this.flowA, flowB, flowC, step);
                return Unit.INSTANCE;
            }
            default: {
                ShareTarget target = ShareTarget.DEVICE;
                ShareTarget first = (ShareTarget) this.first;
                // When the target is DEVICE and flowA is false, the branch only sets flowB to true
                // and returns without advancing the index.
                if (first == target && !(Boolean) this.flowA.getValue()) {
                    Boolean b = Boolean.TRUE;
                    this.flowB.setValue(b);
                } else {
                    // When the target is DEVICE, flowA is true and flowC is false, the step still
                    // advances, but a long toast with text from a string resource is shown first.
                    if (first == target && !(Boolean) this.flowC.getValue()) {
                        Context third = (Context) this.third;
                        Toast.makeText(third, third.getString(2131888922), 1).show();
                    }
                    ActionHolder fourth = (ActionHolder) this.fourth;
                    // The loading job gets the next index; for example, a current value of 2
                    // passes 3. No upper bound is checked here.
                    int changed = ((IntStateHolder) fourth.state.index).getIntValue() + 1;
                    ScreenLambda.launchLoadingJob((ComposeScopeState) this.second, fourth, (List) this.fifth, changed);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
