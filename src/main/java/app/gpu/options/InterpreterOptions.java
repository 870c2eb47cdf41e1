/*
 * Protobuf lite message with three interpreter settings whose presence is tracked in bitField0_.
 * Like the other option messages here, it registers one default instance when the class loads. It
 * serves schema, instance, builder and parser requests through i. Its builder is
 * VariantOptionsBuilder with tag 2.
 */
package app.gpu.options;

import app.internal.VariantOptions;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.RawMessageInfo;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;

public final class InterpreterOptions extends
    GeneratedMessageLite {
  public InterpreterOptions() {
  }

  private int bitField0_;
  public static final int NUM_THREADS_FIELD_NUMBER = 1;
  /**
   * The thread count starts at -1 rather than 0, so a message whose value was never set carries
   * -1.
   */
  private int numThreads_ = -1;

  public static final int ENABLE_ZERO_COPY_TENSOR_IO_FIELD_NUMBER = 7;
  private boolean enableZeroCopyTensorIo_;

  public static final int SLOW_CONSISTENT_ARITHMETIC_FIELD_NUMBER = 8;
  private boolean slowConsistentArithmetic_;

  private static final InterpreterOptions DEFAULT_INSTANCE;
  static {
    InterpreterOptions defaultInstance = new InterpreterOptions();
    GeneratedMessageLite.t(
        InterpreterOptions.class,
        defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  private static volatile Parser PARSER;

  @Override
  public final GeneratedMessageLite b() {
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

  // Answers the protobuf runtime's per-message requests, selected by index.
  @Override
  public final Object i(
      int method,
      GeneratedMessageLite frame) {
    switch (VariantOptions.b(method)) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        // Field names follow the presence word in ascending field-number order 1, 7, 8, and each
        // must match its Java field name exactly.
        Object[] objects = new Object[] {
          "bitField0_",
          "numThreads_",
          "enableZeroCopyTensorIo_",
          "slowConsistentArithmetic_",
        };
        String info =
            "";
        return new RawMessageInfo(
            DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new InterpreterOptions();
      }
      case 4: {
        return new VariantOptionsBuilder(2, DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      // Parser creation uses the same double-checked locking on the volatile PARSER as the other
      // messages, so at most one parser is created for this class.
      case 6: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (InterpreterOptions.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  PARSER = new w_2(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }

}
