/*
 * Protobuf lite message holding GPU delegate settings: eight fields, three of them enums checked
 * by OptionEnumVerifier, with presence tracked in bitField0_. The static block builds and
 * registers the default instance that newBuilder, the builder case and the parser all start from.
 * The runtime reads the field layout through case 2 of i. enableAdvancedGpuApi writes one field
 * and its presence bit directly.
 */
package app.gpu.options;

import app.internal.VariantOptions;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.RawMessageInfo;
import com.google.protobuf.v_2;
import com.google.protobuf.w_2;

public final class GpuDelegateOptions extends
    GeneratedMessageLite {
  public GpuDelegateOptions() {
  }

  /**
   * Bit 0 marks useAdvancedGpuApi_ as explicitly set; enableAdvancedGpuApi is the shown code that
   * sets it.
   */
  private int bitField0_;
  public static final int USE_ADVANCED_GPU_API_FIELD_NUMBER = 1;
  private boolean useAdvancedGpuApi_;

  public static final int ALLOW_PRECISION_LOSS_FIELD_NUMBER = 3;
  /**
   * Several defaults differ from protobuf zero values: precision loss starts allowed, usage_
   * starts at 2 (SUSTAINED_SPEED) and cacheWritingBehavior_ at 2 (WRITE_OR_ERROR).
   */
  private boolean allowPrecisionLoss_ = true;

  public static final int API_FIELD_NUMBER = 4;
  private int api_;

  public static final int USAGE_FIELD_NUMBER = 5;
  private int usage_ = 2;

  public static final int CACHED_KERNEL_PATH_FIELD_NUMBER = 2;
  private String cachedKernelPath_ = "";

  public static final int SERIALIZED_MODEL_DIR_FIELD_NUMBER = 7;
  private String serializedModelDir_ = "";

  public static final int CACHE_WRITING_BEHAVIOR_FIELD_NUMBER = 10;
  private int cacheWritingBehavior_ = 2;

  public static final int MODEL_TOKEN_FIELD_NUMBER = 8;
  private String modelToken_ = "";

  public static GpuDelegateOptionsBuilder newBuilder() {
    // The cast assumes h() yields a GpuDelegateOptionsBuilder; case 4 of i is the one place this
    // class creates one.
    return (GpuDelegateOptionsBuilder) DEFAULT_INSTANCE.h();
  }

  private static final GpuDelegateOptions DEFAULT_INSTANCE;
  static {
    GpuDelegateOptions defaultInstance = new GpuDelegateOptions();
    GeneratedMessageLite.t(
        GpuDelegateOptions.class,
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
        // Names run in ascending field-number order (1, 2, 3, 4, 5, 7, 8, 10), not declaration
        // order. Each enum field is followed by its verifier: api_ by targetVerifier (GpuBackend),
        // usage_ by speedVerifier (InferencePreference), cacheWritingBehavior_ by writeVerifier
        // (WriteMode). Each string must match its Java field name exactly, so renaming or adding a
        // field means changing this array with it.
        Object[] objects = new Object[] {
          "bitField0_",
          "useAdvancedGpuApi_",
          "cachedKernelPath_",
          "allowPrecisionLoss_",
          "api_",
          OptionEnumVerifier.targetVerifier,
          "usage_",
          OptionEnumVerifier.speedVerifier,
          "serializedModelDir_",
          "modelToken_",
          "cacheWritingBehavior_",
          OptionEnumVerifier.writeVerifier,
        };
        String info =
            "";
        return new RawMessageInfo(
            DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new GpuDelegateOptions();
      }
      case 4: {
        // Seeds the dedicated GpuDelegateOptionsBuilder with DEFAULT_INSTANCE; newBuilder casts to
        // this type.
        return new GpuDelegateOptionsBuilder(DEFAULT_INSTANCE);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (GpuDelegateOptions.class) {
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

  /**
   * Mutates the given message in place. ORing 0x1 sets bit 0 and leaves the other bits untouched,
   * so bitField0_ 0 becomes 1 and 6 becomes 7; the flag is then set true. A null argument throws
   * NullPointerException at the first field access.
   */
  public static void enableAdvancedGpuApi(GpuDelegateOptions gpuDelegateOptions) {
    gpuDelegateOptions.bitField0_ |= 0x00000001;
    gpuDelegateOptions.useAdvancedGpuApi_ = true;
  }
}
