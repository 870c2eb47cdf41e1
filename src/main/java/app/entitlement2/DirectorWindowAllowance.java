/*
 * Value wrapper for a single window count; two allowances are equal exactly when their counts
 * match.
 */
package app.entitlement2;

public final class DirectorWindowAllowance {
  public final int count;

  public DirectorWindowAllowance(final int count) {
    super();
    this.count = count;
  }

  @Override
  public final boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof DirectorWindowAllowance)) {
      return false;
    }
    return this.count == ((DirectorWindowAllowance) object).count;
  }

  @Override
  public final int hashCode() {
    // Integer.hashCode returns the value itself, so a count of 5 hashes to 5.
    return Integer.hashCode(this.count);
  }

  @Override
  public final String toString() {
    return "DirectorWindowAllowance(count=" + this.count + ")";
  }
}
