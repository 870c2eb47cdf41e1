/*
 * Enum of three inference preferences numbered 0 to 2, exposing the number through a().
 * OptionEnumVerifier uses it for any kind other than 0 or 1, and GpuDelegateOptions.usage_
 * defaults to 2.
 */
package app.gpu.options;

import com.google.protobuf.D_2;

public enum InferencePreference implements D_2 {
  /**
   * <code>UNSPECIFIED = 0;</code>
   */
  UNSPECIFIED(0),
  /**
   * <code>FAST_SINGLE_ANSWER = 1;</code>
   */
  FAST_SINGLE_ANSWER(1),
  /**
   * <code>SUSTAINED_SPEED = 2;</code>
   */
  SUSTAINED_SPEED(2),
  ;

  public final int number;

  InferencePreference(int number) {
    this.number = number;
  }

  @Override
  public final int a() {
    return number;
  }
}
