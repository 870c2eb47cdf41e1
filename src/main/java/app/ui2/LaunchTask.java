/*
 * Packages one of three deferred actions as a Function0. The constructor fixes kind, and the
 * generic fields are reused under different types for each kind. Kind 0 launches
 * SubmitDiagnoseTask in a Compose scope, kind 1 builds ApplyCompositionCoroutine and hands it to
 * StudioPresetScreen.requestPresetsOnce, and kind 2 builds a LaunchFlowAction for
 * ScreenLambda.handleWelcomeStep. Nothing runs at construction; all the work happens each time
 * invoke is called.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.firstrun.LaunchFlowAction;
import app.firstrun.OnboardingFlow;
import app.firstrun.ShareTarget;
import app.lut.PresetCache2;
import app.lut.StudioPreset;
import app.ui3.StudioPresetScreen;
import coroutines.CoroutineLauncher;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import scope.ComposeScopeState;

public final class LaunchTask implements Function0 {
    /**
     * Set to 0, 1 or 2 by the constructor. invoke treats any value other than 0 and 1 as kind 2.
     */
    public final int kind;
    /**
     * Field types change with kind. context is a String in kind 0 and a Context in kinds 1 and 2,
     * while scope is a ComposeScopeState except in kind 2, where it holds an OnboardingFlow.
     */
    public final Object context;
    public final Object navigator;
    public final Object callbackA;
    public final Object callbackB;
    public final Object dispatcher;
    public final Object scope;
    public final MutableState stateA;
    /**
     * host is a MutableState for kind 0, a PresetCache2 for kind 1 and a ShareTarget for kind 2.
     */
    public final Object host;
    public final MutableState stateB;
    public final MutableState stateC;

    /**
     * Kind 1: stateA, host, stateB and stateC feed requestPresetsOnce, and the remaining values
     * feed the coroutine.
     */
    public LaunchTask(Context context, StudioPreset navigator, Function0 callbackA, Function0 callbackB, Function1 dispatcher, ComposeScopeState scope, MutableState stateA, PresetCache2 host, MutableState stateB, MutableState stateC) {
        kind = 1;
        this.context = context;
        this.navigator = navigator;
        this.callbackA = callbackA;
        this.callbackB = callbackB;
        this.dispatcher = dispatcher;
        this.scope = scope;
        this.stateA = stateA;
        this.host = host;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    /**
     * Kind 0: three strings and six states, all passed to SubmitDiagnoseTask in this same order.
     */
    public LaunchTask(ComposeScopeState scope, String context, String navigator, String callbackA, MutableState stateA, MutableState stateB, MutableState stateC, MutableState callbackB, MutableState dispatcher, MutableState host) {
        kind = 0;
        this.scope = scope;
        this.context = context;
        this.navigator = navigator;
        this.callbackA = callbackA;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.callbackB = callbackB;
        this.dispatcher = dispatcher;
        this.host = host;
    }

    /**
     * Kind 2: stateA and stateB go into the LaunchFlowAction, while host, stateC, callbackB and
     * dispatcher go to handleWelcomeStep.
     */
    public LaunchTask(OnboardingFlow scope, Context context, Function0 navigator, Function0 callbackA, MutableState stateA, MutableState stateB, ShareTarget host, MutableState stateC, MutableState callbackB, MutableState dispatcher) {
        kind = 2;
        this.scope = scope;
        this.context = context;
        this.navigator = navigator;
        this.callbackA = callbackA;
        this.stateA = stateA;
        this.stateB = stateB;
        this.host = host;
        this.stateC = stateC;
        this.callbackB = callbackB;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                MutableState dispatcher = (MutableState) this.dispatcher;
                MutableState host = (MutableState) this.host;
                String context = (String) this.context;
                String navigator = (String) this.navigator;
                String callbackA = (String) this.callbackA;
                MutableState stateA = this.stateA;
                MutableState stateB = this.stateB;
                MutableState stateC = this.stateC;
                MutableState callbackB = (MutableState) this.callbackB;
                // Built with a null continuation, so the task starts only when launch places it in
                // the captured scope.
                SubmitDiagnoseTask diagnose = new SubmitDiagnoseTask(context, navigator, callbackA, stateA, stateB, stateC, callbackB, dispatcher, host, null);
                CoroutineLauncher.launch((ComposeScopeState) this.scope, null, diagnose, 3);
                return Unit.INSTANCE;
            }
            case 1: {
                StudioPreset navigator = (StudioPreset) this.navigator;
                Function0 callbackB = (Function0) this.callbackB;
                Function1 dispatcher = (Function1) this.dispatcher;
                Context context = (Context) this.context;
                Function0 callbackA = (Function0) this.callbackA;
                ApplyCompositionCoroutine apply = new ApplyCompositionCoroutine(context, navigator, callbackA, callbackB, dispatcher, null);
                ComposeScopeState scope = (ComposeScopeState) this.scope;
                MutableState stateB = this.stateB;
                MutableState stateC = this.stateC;
                // The apply job is handed over, not run; requestPresetsOnce controls when it
                // executes.
                StudioPresetScreen.requestPresetsOnce(scope, this.stateA, (PresetCache2) this.host, stateB, stateC, apply);
                return Unit.INSTANCE;
            }
            default: {
                MutableState stateA = this.stateA;
                MutableState stateB = this.stateB;
                OnboardingFlow scope = (OnboardingFlow) this.scope;
                Context context = (Context) this.context;
                Function0 navigator = (Function0) this.navigator;
                Function0 callbackA = (Function0) this.callbackA;
                // The flow action captures the onboarding flow, Context, both callbacks, stateA
                // and stateB, along with the constant 2.
                LaunchFlowAction flow = new LaunchFlowAction(scope, context, navigator, callbackA, stateA, stateB, 2);
                MutableState callbackB = (MutableState) this.callbackB;
                MutableState dispatcher = (MutableState) this.dispatcher;
                ScreenLambda.handleWelcomeStep(scope, (ShareTarget) this.host, this.stateC, callbackB, dispatcher, flow);
                return Unit.INSTANCE;
            }
        }
    }
}
