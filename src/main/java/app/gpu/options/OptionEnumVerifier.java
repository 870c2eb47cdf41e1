/*
 * Checks whether a raw enum number is valid for one of three option enums, chosen by kind. The
 * three static instances appear in GpuDelegateOptions' message info, each next to the enum field
 * it guards.
 */
package app.gpu.options;

import com.google.protobuf.E_2;

public final class OptionEnumVerifier implements E_2 {
  public static final OptionEnumVerifier targetVerifier = new OptionEnumVerifier(0);
  public static final OptionEnumVerifier writeVerifier = new OptionEnumVerifier(1);
  public static final OptionEnumVerifier speedVerifier = new OptionEnumVerifier(2);

  /**
   * 0 selects GpuBackend, 1 selects WriteMode, and any other value selects InferencePreference.
   */
  public final int kind;

  public OptionEnumVerifier(int kind) {
    this.kind = kind;
  }

  @Override
  public final boolean a(int number) {
    // Accepts only numbers that map to a value of the enum selected by kind.
    switch (kind) {
      case 0:
        // Each enum accepts only 0, 1 and 2, and the != null test is always true for an
        // initialized constant. For example, kind 1 with number 3 or -1 returns false.
        switch (number) {
          case 0: return GpuBackend.ANY != null;
          case 1: return GpuBackend.OPENGL != null;
          case 2: return GpuBackend.OPENCL != null;

          default: return false;
        }
      case 1:
        switch (number) {
          case 0: return WriteMode.NO_WRITE != null;
          case 1: return WriteMode.TRY_WRITE != null;
          case 2: return WriteMode.WRITE_OR_ERROR != null;

          default: return false;
        }
      default:
        switch (number) {
          case 0: return InferencePreference.UNSPECIFIED != null;
          case 1: return InferencePreference.FAST_SINGLE_ANSWER != null;
          case 2: return InferencePreference.SUSTAINED_SPEED != null;

          default: return false;
        }
    }
  }
}
