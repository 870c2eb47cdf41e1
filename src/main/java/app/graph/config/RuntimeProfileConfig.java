/*
 * Defines a protobuf message with an enableGraphRuntimeInfo_ flag (tag 1) and an int
 * capturePeriodMsec_ (tag 2). As in DescriptorSpec, a default instance is registered when the
 * class loads. Method i then serves the base class's requests, returning field names, new
 * instances, a builder, the default instance and a lazily built shared parser.
 */
package app.graph.config;

import com.google.protobuf.B_2;
import com.google.protobuf.d0_2;
import com.google.protobuf.h0_2;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;
import app.gpu.options.VariantOptionsBuilder;

public final class RuntimeProfileConfig extends B_2 {
    public static final int CAPTURE_PERIOD_MSEC_FIELD_NUMBER = 2;
    public static final int ENABLE_GRAPH_RUNTIME_INFO_FIELD_NUMBER = 1;
    private static final RuntimeProfileConfig DEFAULT_INSTANCE = new RuntimeProfileConfig();
    private static volatile d0_2 PARSER;
    private int capturePeriodMsec_;
    private boolean enableGraphRuntimeInfo_;

    static {
        // Runs after DEFAULT_INSTANCE is assigned, because static initializers run in source
        // order.
        t(RuntimeProfileConfig.class, DEFAULT_INSTANCE);
    }

    @Override
    public final B_2 b() {
        return k();
    }

    @Override
    public final v_2 d() {
        return q();
    }

    @Override
    public final v_2 e() {
        return v();
    }

    @Override
    public final Object i(int method, B_2 argument) {
        switch (enums.EnumOrdinals.ordinal(method)) {
            // Always returns 1, and case 1 stores nothing. DescriptorSpec, by contrast, keeps its
            // answer in memoizedIsInitialized.
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The list names exactly the two fields declared above. There is no presence-bit
                // field here, so the list begins with enableGraphRuntimeInfo_.
                Object[] objArr = {"enableGraphRuntimeInfo_", "capturePeriodMsec_"};
                RuntimeProfileConfig defaultInstance = DEFAULT_INSTANCE;
                return new h0_2(defaultInstance, "", objArr);
            case 3:
                return new RuntimeProfileConfig();
            case 4:
                return new VariantOptionsBuilder(9, DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Same double-checked locking as DescriptorSpec. Because PARSER is volatile, a
                // parser built under the class lock is visible to later reads that skip the lock.
                d0_2 parser = PARSER;
                if (parser == null) {
                    synchronized (RuntimeProfileConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new w_2(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
