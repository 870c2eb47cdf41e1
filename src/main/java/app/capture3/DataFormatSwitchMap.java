/*
 * Builds, once at class initialization, a table indexed by DataFormat ordinal. NV21 maps to 1,
 * RGBA to 2, and every other format to 0, so a switch over this table does not depend on the
 * enum's declaration order.
 */
package app.capture3;

import com.jiangdg.ausbc.callback.IPreviewDataCallBack;

/** Maps {@link IPreviewDataCallBack.DataFormat} ordinals to switch case indices. */
public abstract class DataFormatSwitchMap {
    public static final int[] $SwitchMap$com$jiangdg$ausbc$callback$IPreviewDataCallBack$DataFormat;

    static {
        int[] map = new int[IPreviewDataCallBack.DataFormat.values().length];
        try {
            // Each entry is guarded, so a constant missing at runtime leaves 0 instead of failing
            // class initialization.
            map[IPreviewDataCallBack.DataFormat.NV21.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[IPreviewDataCallBack.DataFormat.RGBA.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$jiangdg$ausbc$callback$IPreviewDataCallBack$DataFormat = map;
    }
}
