/*
 * Captures the arguments of one onboarding page and, when invoked as a two-argument function,
 * redraws that page by passing them unchanged to OnboardingScreensKt.OnboardingPage.
 */
package app.onboarding;

public final class CameraPreviewContent implements kotlin.jvm.functions.Function2 {
    public final int $$changed;
    public final app.capture.ui.ConsentActions $connectStatus;
    public final int $page;
    public final app.capture.ui.ViewActionLambda $previewState;
    public final LaunchInScope $onNext;
    public final boolean $showContent;

    public CameraPreviewContent(int page, boolean showContent, LaunchInScope launchInScope, app.capture.ui.ConsentActions consentActions, app.capture.ui.ViewActionLambda viewActionLambda, int changed) {
        super();
        this.$page = page;
        this.$showContent = showContent;
        this.$onNext = launchInScope;
        this.$connectStatus = consentActions;
        this.$previewState = viewActionLambda;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to U.o_2 and forwarded, and the second is ignored. $$changed
        // is OR-ed with 1 before U.d_2.X, so 4 becomes 5 and an odd value stays the same.
        OnboardingScreensKt.OnboardingPage(this.$page, this.$showContent, this.$onNext, this.$connectStatus, this.$previewState, (U.o_2) obj, U.d_2.X(this.$$changed | 1));
        return kotlin.Unit.INSTANCE;
    }
}
