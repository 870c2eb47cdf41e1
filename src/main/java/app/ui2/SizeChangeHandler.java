/*
 * Receives an Integer, builds a copy of the stored base GuideConfiguration with it, and passes
 * that copy to configSetting. The composer int decides where the value goes: mode 0 passes it as
 * the first copy value with mask 29, and any other mode passes it as the fourth with mask 15.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SizeChangeHandler implements Function1 {
    public final GuideConfiguration base;
    public final int composer;
    public final Function1 configSetting;

    public SizeChangeHandler(Function1 consumer, GuideConfiguration guideConfiguration, int i) {
        this.composer = i;
        this.configSetting = consumer;
        this.base = guideConfiguration;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Integer) obj).intValue();
        switch (this.composer) {
            case 0:
                this.configSetting.invoke(GuideConfiguration.copy(this.base, intValue, 0, false, 0, 29));
                break;
            default:
                this.configSetting.invoke(GuideConfiguration.copy(this.base, 0, 0, false, intValue, 15));
                break;
        }
        return Unit.INSTANCE;
    }
}
