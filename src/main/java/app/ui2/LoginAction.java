package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.capture2.CaptureViewModel;
import app.entitlement2.Region;
import app.ui3.LoginScreen;

public final class LoginAction implements Function0 {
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
    public final Object invoke() {
        // Loading is marked before the provider is set and recording starts, so the flag is
        // already set if the start call throws.
        LoginScreen.markTrue(this.$isLoading);
        this.$loginProvider.setValue(this.$hasWeChat ? "wechat" : "google");
        // The same flag picks both the provider string and the region: CN with 14 for wechat,
        // GLOBAL with 12 otherwise.
        if (this.$hasWeChat) {
            CaptureViewModel.startRecording(this.$vm, Region.CN, 14);
        } else {
            CaptureViewModel.startRecording(this.$vm, Region.GLOBAL, 12);
        }
        return Unit.INSTANCE;
    }
}
