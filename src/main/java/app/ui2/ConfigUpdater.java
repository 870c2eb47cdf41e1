/*
 * Builds a modified GuideConfiguration from the captured one and hands it to the captured
 * Function1 block when invoked. Kinds 0 and 1 flip bit 0 or bit 1 of safe, and kind 2 flips
 * center. Any other kind passes the captured settings through unchanged and skips the call when
 * they are null.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


public final class ConfigUpdater implements Function0 {

    /**
     * Chooses the branch in invoke; the two-argument constructor fixes it at 3, which lands in the
     * default pass-through branch.
     */
    public final int kind;
    public final Function1 block;
    public final GuideConfiguration settings;

    public ConfigUpdater(Function1 block, GuideConfiguration settings, int kind) {
        this.kind = kind;
        this.block = block;
        this.settings = settings;
    }

    public ConfigUpdater(GuideConfiguration settings, Function1 block) {
        this.kind = 3;
        this.settings = settings;
        this.block = block;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // For example a safe value of 2 becomes 3 here and 3 becomes 2, so invoking twice
                // hands block the original bit back.
                GuideConfiguration settings = this.settings;
                // Toggle bit 0 of the flags
                GuideConfiguration modifiedSettings = GuideConfiguration.copy(settings, 0, settings.safe ^ 1, false, 0, 27);
                block.invoke(modifiedSettings);
                return Unit.INSTANCE;
            }
            case 1: {
                GuideConfiguration settings = this.settings;
                // Toggle bit 1 of the flags
                GuideConfiguration modifiedSettings = GuideConfiguration.copy(settings, 0, settings.safe ^ 2, false, 0, 27);

                block.invoke(modifiedSettings);
                return Unit.INSTANCE;
            }
            case 2: {
                GuideConfiguration settings = this.settings;
                // Flips center, so true becomes false and false becomes true, with safe left to
                // the copy call rather than toggled.
                GuideConfiguration modifiedSettings = GuideConfiguration.copy(settings, 0, 0, settings.center ^ true, 0, 23);


                block.invoke(modifiedSettings);
                return Unit.INSTANCE;
            }
            default: {
                GuideConfiguration settings = this.settings;
                // Only this branch tolerates null settings; the other branches read its fields
                // directly and need it non-null.
                if (settings != null) {

                    block.invoke(settings);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
