/*
 * Protobuf lite message with three string fields, cacheDir_, modelToken_ and acceleratorName_,
 * whose presence is tracked in bitField0_. Its static block registers the default instance that i
 * uses for schema, builder and parser requests. The builder is VariantOptionsBuilder with tag 0.
 */
package app.gpu.options;

import app.internal.VariantOptions;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.RawMessageInfo;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;

public final class KernelCacheOptions extends
    GeneratedMessageLite {
  /**
   * Assigns each string here rather than at its declaration, so every instance, DEFAULT_INSTANCE
   * included, starts with non-null strings.
   */
  public KernelCacheOptions() {
    this.cacheDir_ = "";
    this.modelToken_ = "";
    this.acceleratorName_ = "";
  }

  private int bitField0_;
  public static final int CACHE_DIR_FIELD_NUMBER = 1;
  private String cacheDir_;

  public static final int MODEL_TOKEN_FIELD_NUMBER = 2;
  private String modelToken_;

  public static final int ACCELERATOR_NAME_FIELD_NUMBER = 3;
  private String acceleratorName_;

  private static final KernelCacheOptions DEFAULT_INSTANCE;
  static {
    KernelCacheOptions defaultInstance = new KernelCacheOptions();
    GeneratedMessageLite.t(
        KernelCacheOptions.class,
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
        // Order follows field numbers 1, 2, 3, matching the declared FIELD_NUMBER constants after
        // the presence word.
        Object[] objects = new Object[] {
          "bitField0_",
          "cacheDir_",
          "modelToken_",
          "acceleratorName_",
        };
        String info =
            "";
        return new RawMessageInfo(
            DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new KernelCacheOptions();
      }
      case 4: {
        // Tag 0 is one of VariantOptionsBuilder's explicit cases, so its overrides delegate to
        // d(), f_3() and g_4() rather than to super.
        return new VariantOptionsBuilder(0, DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (KernelCacheOptions.class) {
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
