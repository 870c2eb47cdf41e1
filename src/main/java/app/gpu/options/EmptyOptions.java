/*
 * Protobuf lite message with no fields. One default instance is registered when the class loads.
 * The runtime gets this message's schema, new instances, a builder and a lazily created parser
 * through i. RawMessageInfo gets a null objects array because there are no fields to describe. Its
 * builder is the shared VariantOptionsBuilder with tag 1.
 */
package app.gpu.options;

import app.internal.VariantOptions;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.RawMessageInfo;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;

public final class EmptyOptions extends
    GeneratedMessageLite {
  public EmptyOptions() {
  }

  private static final EmptyOptions DEFAULT_INSTANCE;
  static {
    EmptyOptions defaultInstance = new EmptyOptions();
    GeneratedMessageLite.t(
        EmptyOptions.class,
        defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static EmptyOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created at most once, on the first case-6 request; volatile so a thread that reads it as
   * non-null also sees the parser fully built.
   */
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
    // Any value outside 0 to 6 falls through the switch to the UnsupportedOperationException
    // below.
    switch (VariantOptions.b(method)) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] objects = null;
        String info =
            "";
        return new RawMessageInfo(
            DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new EmptyOptions();
      }
      case 4: {
        return new VariantOptionsBuilder(1, DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser parser = PARSER;
        if (parser == null) {
          // Double-checked locking: the second read under the class lock stops two threads from
          // each creating a parser.
          synchronized (EmptyOptions.class) {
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
