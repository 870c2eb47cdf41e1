/*
 * Enum of three write modes numbered 0 to 2, whose a() returns the stored number;
 * OptionEnumVerifier with kind 1 accepts exactly these numbers.
 */
package app.gpu.options;

import com.google.protobuf.D_2;

public enum WriteMode implements D_2 {
  /**
   * <code>NO_WRITE = 0;</code>
   */
  NO_WRITE(0),
  /**
   * <code>TRY_WRITE = 1;</code>
   */
  TRY_WRITE(1),
  /**
   * <code>WRITE_OR_ERROR = 2;</code>
   */
  WRITE_OR_ERROR(2),
  ;

  public final int number;

  private WriteMode(int number) {
    this.number = number;
  }

  @Override
  public final int a() {
    return number;
  }
}
