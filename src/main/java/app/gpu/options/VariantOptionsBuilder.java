/*
 * One v_2 builder class reused by messages that pass different tags: the shown callers use tag 0
 * for KernelCacheOptions, 1 for EmptyOptions and 2 for InterpreterOptions. Every override switches
 * on tag. Tags 0 through 20 and 22 return the inherited d(), f_3() or g_4() result, and any other
 * tag defers to the superclass method of the same name.
 */
package app.gpu.options;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.X_2;
import com.google.protobuf.a_2;
import com.google.protobuf.v_2;

// Builder shared by several message types; tag tells which one it builds.
public final class VariantOptionsBuilder extends v_2 implements X_2 {
  public VariantOptionsBuilder(int tag, GeneratedMessageLite defaultInstance) {
    super(defaultInstance);
    this.tag = tag;
  }

  /**
   * Fixed at construction and read by all three overrides on every call.
   */
  public final int tag;

  @Override
  public GeneratedMessageLite c() {
    // Tag 21 is not listed, so a builder built with 21, a negative tag, or a tag above 22 gets
    // super.c() instead of d().
    switch (tag) {
      case 0: return d();
      case 1: return d();
      case 2: return d();
      case 3: return d();
      case 4: return d();
      case 5: return d();
      case 6: return d();
      case 7: return d();
      case 8: return d();
      case 9: return d();
      case 10: return d();
      case 11: return d();
      case 12: return d();
      case 13: return d();
      case 14: return d();
      case 15: return d();
      case 16: return d();
      case 17: return d();
      case 18: return d();
      case 19: return d();
      case 20: return d();
      case 22: return d();
      default: return super.c();
    }
  }
  @Override
  public a_2 e() {
    // Uses the same tag set as c(): 21 and out-of-range tags use super.e().
    switch (tag) {
      case 0: return f_3();
      case 1: return f_3();
      case 2: return f_3();
      case 3: return f_3();
      case 4: return f_3();
      case 5: return f_3();
      case 6: return f_3();
      case 7: return f_3();
      case 8: return f_3();
      case 9: return f_3();
      case 10: return f_3();
      case 11: return f_3();
      case 12: return f_3();
      case 13: return f_3();
      case 14: return f_3();
      case 15: return f_3();
      case 16: return f_3();
      case 17: return f_3();
      case 18: return f_3();
      case 19: return f_3();
      case 20: return f_3();
      case 22: return f_3();
      default: return super.e();
    }
  }
  @Override
  public Object clone() {
    // clone() follows the same tag rule, so a new tag must go into all three switches to keep them
    // consistent.
    switch (tag) {
      case 0: return g_4();
      case 1: return g_4();
      case 2: return g_4();
      case 3: return g_4();
      case 4: return g_4();
      case 5: return g_4();
      case 6: return g_4();
      case 7: return g_4();
      case 8: return g_4();
      case 9: return g_4();
      case 10: return g_4();
      case 11: return g_4();
      case 12: return g_4();
      case 13: return g_4();
      case 14: return g_4();
      case 15: return g_4();
      case 16: return g_4();
      case 17: return g_4();
      case 18: return g_4();
      case 19: return g_4();
      case 20: return g_4();
      case 22: return g_4();
      default: return super.clone();
    }
  }
}
