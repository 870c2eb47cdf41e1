/*
 * Defines a protobuf message with three fields: a name string (tag 1), a type string (tag 2) and
 * an InputHandlerOptions value (tag 3). The static block registers one default instance with the
 * base class when the class loads. After that, method i answers the base class's requests for
 * initialization state, field names, new instances, a builder, the default instance and a parser
 * that is built once and shared.
 */
package app.graph.config;

import com.google.protobuf.B_2;
import com.google.protobuf.d0_2;
import com.google.protobuf.h0_2;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;
import app.gpu.options.VariantOptionsBuilder;

public final class DescriptorSpec extends B_2 {
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int OPTIONS_FIELD_NUMBER = 3;
    public static final int TYPE_FIELD_NUMBER = 2;
    private static final DescriptorSpec DEFAULT_INSTANCE = new DescriptorSpec();
    private static volatile d0_2 PARSER;
    private int bitField0_;
    private InputHandlerOptions options_;
    /**
     * Starts at 2. Case 1 of i sets it to 0 for a null argument and to 1 otherwise, and case 0
     * returns it boxed.
     */
    private byte memoizedIsInitialized = 2;
    private String name_ = "";
    private String type_ = "";

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already assigned when
        // it is registered here.
        t(DescriptorSpec.class, DEFAULT_INSTANCE);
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
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                if (argument == null) {
                    this.memoizedIsInitialized = (byte) 0;
                    return null;
                }
                this.memoizedIsInitialized = (byte) 1;
                return null;
            case 2:
                // Each string matches a field declared above, with bitField0_ listed ahead of the
                // three message fields.
                Object[] objArr = {"bitField0_", "name_", "type_", "options_"};
                DescriptorSpec defaultInstance = DEFAULT_INSTANCE;
                return new h0_2(defaultInstance, "", objArr);
            case 3:
                return new DescriptorSpec();
            case 4:
                return new VariantOptionsBuilder(8, DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: once PARSER is set, the volatile read skips the lock.
                // The second read inside the lock stops two threads from each storing their own
                // parser.
                d0_2 parser = PARSER;
                if (parser == null) {
                    synchronized (DescriptorSpec.class) {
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
