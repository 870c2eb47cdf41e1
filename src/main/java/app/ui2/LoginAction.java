package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.capture2.CaptureViewModel;

public final class LoginAction implements Function0<Unit> {
    public final boolean $hasWeChat;
    public final MutableState $isLoading;
    public final MutableState $loginProvider;
    public final CaptureViewModel $vm;

    public LoginAction(CaptureViewModel captureViewModel, MutableState mutableState, MutableState mutableState2, boolean z) {
        this.$hasWeChat = z;
        this.$vm = captureViewModel;
        this.$isLoading = mutableState;
        this.$loginProvider = mutableState2;
    }

    @Override
    public final Unit invoke() {
        // Loading is marked before the provider is set and the login starts, so the flag is
        // already set if the start call throws.
        LoginScreen.markTrue(this.$isLoading);
        this.$loginProvider.setValue(this.$hasWeChat ? "wechat" : "google");
        // The same flag picks the provider string and the browser login's provider.
        if (this.$hasWeChat) {
            this.$vm.startBrowserLogin("wechat", true);
        } else {
            this.$vm.startBrowserLogin("google", false);
        }
        return Unit.INSTANCE;
    }
}
