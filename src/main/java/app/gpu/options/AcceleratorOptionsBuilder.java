/*
 * Builder subclass of v_2 that starts from the default message instance it is given; c(), e() and
 * clone() return the inherited d(), f_3() and g_4() results unchanged, and the class keeps no
 * state of its own.
 */
package app.gpu.options;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.X_2;
import com.google.protobuf.a_2;
import com.google.protobuf.v_2;

public final class AcceleratorOptionsBuilder extends v_2 implements X_2 {
  public AcceleratorOptionsBuilder(GeneratedMessageLite defaultInstance) {
    super(defaultInstance);
  }

  @Override
  public final GeneratedMessageLite c() {
    return d();
  }

  @Override
  public final a_2 e() {
    return f_3();
  }

  @Override
  public final Object clone() {
    return g_4();
  }
}
