/*
 * Protocol buffer message holding one optional BaseOptions field, registered as an extension of
 * NodeOptions under field number 508981768. The generated-message runtime calls i with an
 * operation code, and i returns the matching object: a field-info descriptor, a new instance, a
 * builder, the shared default instance or a lazily built parser. The static block builds the
 * default instance first, then registers it and defines the extension from it, so both depend on
 * that order.
 */
package app.options;

import com.google.protobuf.A_2;
import com.google.protobuf.B_2;
import com.google.protobuf.H0_2;
import com.google.protobuf.d0_2;
import com.google.protobuf.h0_2;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;

import app.gpu.options.VariantOptionsBuilder;
import app.graph.config.NodeOptions;

import baseoptions.BaseOptions;

import protoutil.MethodIndex;

public final class MessageOptions extends B_2 {
    private static final MessageOptions DEFAULT_INSTANCE;
    private int bitField0_;
    private BaseOptions baseOptions_;
    public static final int BASE_OPTIONS_FIELD_NUMBER = 1;
    public static final int EXT_FIELD_NUMBER = 508981768;
    public static final A_2 ext;
    private static volatile d0_2 PARSER;

    public MessageOptions() {
        super();
    }

    @Override  // com.google.protobuf.B_2
    public final B_2 b() {
        return this.k();
    }

    @Override  // com.google.protobuf.B_2
    public final v_2 d() {
        return this.q();
    }

    @Override  // com.google.protobuf.B_2
    public final v_2 e() {
        return this.v();
    }

    // Dispatches on the index of the requested generated-message operation.
    @Override  // com.google.protobuf.B_2
    public final Object i(int method, B_2 message) {
        // Only indices 0 through 6 are handled; any other index falls through to the
        // UnsupportedOperationException.
        switch(MethodIndex.indexOf(method)) {
            case 0: {
                return ((byte)1);
            }
            case 1: {
                return null;
            }
            case 2: {
                // The descriptor pairs an empty info string with the field names bitField0_ and
                // baseOptions_.
                return new h0_2(MessageOptions.DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "baseOptions_"});
            }
            case 3: {
                return new MessageOptions();
            }
            case 4: {
                return new VariantOptionsBuilder(22, MessageOptions.DEFAULT_INSTANCE);
            }
            case 5: {
                return MessageOptions.DEFAULT_INSTANCE;
            }
            case 6: {
                d0_2 parser = MessageOptions.PARSER;
                // Double-checked locking: the volatile field lets callers skip the lock once set,
                // and the re-read inside the lock keeps two threads from each creating a parser.
                if(parser == null) {
                    synchronized(MessageOptions.class) {
                        parser = MessageOptions.PARSER;
                        if(parser == null) {
                            parser = new w_2(MessageOptions.DEFAULT_INSTANCE);
                            MessageOptions.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    static {
        MessageOptions defaultInstance = new MessageOptions();
        DEFAULT_INSTANCE = defaultInstance;
        // The default instance is assigned before this registration and before ext is built, since
        // both use it.
        MessageOptions.t(MessageOptions.class, defaultInstance);
        // NodeOptions is passed as the containing default, this message as the extension's default
        // value, with the same number as EXT_FIELD_NUMBER.
        ext = B_2.s(NodeOptions.getDefaultInstance(), MessageOptions.DEFAULT_INSTANCE, MessageOptions.DEFAULT_INSTANCE, 508981768, H0_2.MESSAGE);
    }
}
