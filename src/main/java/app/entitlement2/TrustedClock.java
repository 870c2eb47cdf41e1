/*
 * Mutable pair of epoch and elapsed milliseconds with value equality. Both fields are public and
 * writable, so changing either one after the object is used as a hash key changes its hash.
 */
package app.entitlement2;

public final class TrustedClock {
  public long epochMillis;
  public long elapsedMillis;

  @Override
  public final boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof TrustedClock)) {
      return false;
    }
    if (this.epochMillis != ((TrustedClock) object).epochMillis) {
      return false;
    }
    return this.elapsedMillis == ((TrustedClock) object).elapsedMillis;
  }

  @Override
  public final int hashCode() {
    // The hash is the elapsedMillis hash plus 31 times the epochMillis hash, the same two fields
    // that equals compares.
    return Long.hashCode(this.elapsedMillis) + Long.hashCode(this.epochMillis) * 31;
  }

  @Override
  public final String toString() {
    return "TrustedClock(epochMillis=" + this.epochMillis + ", elapsedMillis=" + this.elapsedMillis + ")";
  }
}
