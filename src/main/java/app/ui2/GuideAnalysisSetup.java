/*
 * Holds one immutable set of analysis guide options: a scope value, zebra and peaking switches, a
 * threshold index and an fxaa switch. equals, hashCode and toString cover the same five fields, so
 * two setups with equal fields compare and hash alike.
 */
package app.ui2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GuideAnalysisSetup {
  public final int scope;

  public final boolean zebra;

  public final boolean peaking;

  public final int thresholdIndex;

  public final boolean fxaa;

  public GuideAnalysisSetup(int scope, boolean zebra, boolean peaking, int thresholdIndex, boolean fxaa) {
    this.scope = scope;
    this.zebra = zebra;
    this.peaking = peaking;
    this.thresholdIndex = thresholdIndex;
    this.fxaa = fxaa;
  }

  @Override
  public final boolean equals(Object any) {
    if (this == any) {
        return true;
    }
    if (!(any instanceof GuideAnalysisSetup)) {
        return false;
    }
    GuideAnalysisSetup _this = (GuideAnalysisSetup) any;
    if (this.scope != _this.scope) {
        return false;
    }
    if (this.zebra != _this.zebra) {
        return false;
    }
    if (this.peaking != _this.peaking) {
        return false;
    }
    if (this.thresholdIndex != _this.thresholdIndex) {
        return false;
    }
    return this.fxaa == _this.fxaa;
  }

  @Override
  public final int hashCode() {
    // Folds the fields in declaration order with factor 31, using each boxed hash, where false
    // hashes to 1237. For example, scope 0 with every switch false and index 0 gives 38347, then
    // 1227104, then 38040224, then 38041461.
    int hash = Integer.hashCode(this.scope);
    hash = (hash * 31 + Boolean.hashCode(this.zebra)) * 31;
    hash = (hash + Boolean.hashCode(this.peaking)) * 31;
    hash = (hash + Integer.hashCode(this.thresholdIndex)) * 31;
    return Boolean.hashCode(this.fxaa) + hash;
  }

  @Override
  public final String toString() {
    return new StringBuilder("GuideAnalysisSetup(scope=").append(this.scope)
                    .append(", zebra=")
                    .append(this.zebra)
                    .append(", peaking=")
                    .append(this.peaking)
                    .append(", thresholdIndex=")
                    .append(this.thresholdIndex)
                    .append(", fxaa=")
                    .append(this.fxaa)
                    .append(")").toString();
  }

  /**
   * A fixed list of four ascending integers, shared by all instances as a static field.
   */
  public static final List levels = CollectionsKt.listOf(new Integer[] { 179, 230, 242, 255 });
}
