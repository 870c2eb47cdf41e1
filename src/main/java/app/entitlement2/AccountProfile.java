/*
 * Immutable value object for one account profile, with field-by-field equality, a hash over the
 * same fields and a toString that prints them all. equals and hashCode call methods on every
 * reference field, so every field must be non-null when they run. identities is taken as a List
 * but stored as Object, so equality falls to that list's own equals.
 */
package app.entitlement2;

import app.preset.HashUtils;
import java.util.List;

public final class AccountProfile {
  public final String accountId;
  public final String memberCode;
  public final String homeRegion;
  public final String name;
  public final String email;
  public final String firstName;
  public final String lastName;
  public final String avatarUrl;
  public final Object identities;
  public final String registered;
  public final boolean emailBound;
  public final boolean emailVerified;

  public AccountProfile(
      final String accountId,
      final String memberCode,
      final String homeRegion,
      final String s,
      final String email,
      final String firstName,
      final String lastName,
      final String avatarUrl,
      final List identities,
      final String registered,
      final boolean emailBound,
      final boolean emailVerified) {
    super();
    this.accountId = accountId;
    this.memberCode = memberCode;
    this.homeRegion = homeRegion;
    // The constructor parameter s is stored as name.
    this.name = s;
    this.email = email;
    this.firstName = firstName;
    this.lastName = lastName;
    this.avatarUrl = avatarUrl;
    this.identities = identities;
    this.registered = registered;
    this.emailBound = emailBound;
    this.emailVerified = emailVerified;
  }

  @Override
  public final boolean equals(final Object object) {
    boolean bl;
    bl = this == object;
    // Identity gives true at once. Otherwise the other object must be an AccountProfile whose
    // twelve fields all match, with the two booleans compared by == and the rest by equals.
    if (this != object) {
      if (!(object instanceof AccountProfile)) {
        bl = false;
      } else if (!this.accountId.equals(((AccountProfile) object).accountId) || !this.memberCode.equals(((AccountProfile) object).memberCode) || !this.homeRegion.equals(((AccountProfile) object).homeRegion) || !this.name.equals(((AccountProfile) object).name) || !this.email.equals(((AccountProfile) object).email) || !this.firstName.equals(((AccountProfile) object).firstName) || !this.lastName.equals(((AccountProfile) object).lastName) || !this.avatarUrl.equals(((AccountProfile) object).avatarUrl) || !this.identities.equals(((AccountProfile) object).identities) || !this.registered.equals(((AccountProfile) object).registered) || this.emailBound != ((AccountProfile) object).emailBound || this.emailVerified != ((AccountProfile) object).emailVerified) {
        bl = false;
      } else {
        bl = true;
      }
    }
    return bl;
  }

  @Override
  public final int hashCode() {
    // Nested HashUtils.combine calls start from accountId.hashCode() times 31 and then take
    // memberCode through avatarUrl in equals order, each with 31 as the multiplier argument.
    // Because the fields are the same ones equals checks, equal profiles hash equally.
    final int c = HashUtils.combine(HashUtils.combine(HashUtils.combine(HashUtils.combine(
        HashUtils.combine(HashUtils.combine(HashUtils.combine(this.accountId.hashCode() * 31, 31,
        this.memberCode), 31, this.homeRegion), 31, this.name), 31, this.email), 31, this.firstName), 31,
        this.lastName), 31, this.avatarUrl);
    // identities' hash is added to c before multiplying by 31, then registered and emailBound are
    // folded in the same way.
    final int d = HashUtils.combine(
        HashUtils.combine((this.identities.hashCode() + c) * 31, 31, this.registered), 31, this.emailBound);
    // emailVerified is added last with no multiplier: Boolean.hashCode gives 1231 for true and
    // 1237 for false.
    return Boolean.hashCode(this.emailVerified) + d;
  }

  @Override
  public final String toString() {
    // The output includes email, names and avatarUrl in plain text.
    return "AccountProfile(accountId=" + this.accountId + ", memberCode=" + this.memberCode + ", homeRegion=" + this.homeRegion + ", name=" + this.name + ", email=" + this.email + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", avatarUrl=" + this.avatarUrl + ", identities=" + this.identities + ", registered=" + this.registered + ", emailBound=" + this.emailBound + ", emailVerified=" + this.emailVerified + ")";
  }
}
