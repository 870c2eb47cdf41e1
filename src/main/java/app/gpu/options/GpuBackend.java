/*
 * Enum of backends ANY, OPENGL and OPENCL numbered 0 to 2, with a() returning the number.
 */
package app.gpu.options;

import com.google.protobuf.D_2;

public enum GpuBackend implements D_2 {
  ANY(0),
  OPENGL(1),
  OPENCL(2),
  ;

  public final int number;

  GpuBackend(int number) {
    this.number = number;
  }

  @Override
  public final int a() {
    return number;
  }
}
