package accessibility;

import C0.h1_2;
import C0.y_2;

import java.lang.reflect.Method;

public final class LayoutDebugFlag implements J6.h_2, O0.g_2 {
    public static final LayoutDebugFlag INSTANCE = new LayoutDebugFlag();
    public static final h1_2 reflectionHelper = new h1_2();

    // Reads the "debug.layout" system property via reflection; the class and method lookups are cached in y_2.
    public static final boolean isLayoutDebugEnabled() {
        Class cachedClass = y_2.K0;
        try {
            // The lookup runs only while K0 is null. If the class is found but the method is not,
            // K0 stays set, so later calls skip the lookup and return false.
            if (y_2.K0 == null) {
                y_2.L0 = (y_2.K0 = Class.forName("android.os.SystemProperties"))
                        .getDeclaredMethod("getBoolean", String.class, boolean.class);
            }
            Method method = y_2.L0;
            Boolean value = null;
            Object result;
            if (method != null) {
                // It is a static method, so the receiver is null; FALSE is the value used when the
                // property is unset.
                result = method.invoke(null, "debug.layout", Boolean.FALSE);
            } else {
                result = null;
            }
            if (result instanceof Boolean) {
                value = (Boolean) result;
            }
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
