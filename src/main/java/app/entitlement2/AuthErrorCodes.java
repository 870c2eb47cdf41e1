/*
 * Holds three fixed error code strings in a set built once when the class loads.
 */
package app.entitlement2;

import java.util.Set;

public abstract class AuthErrorCodes {
  public static final Set reauthErrorCodes;

  static {
    reauthErrorCodes = kotlin.collections.SetsKt.setOf(new String[]{"AUTH_REAUTH_REQUIRED", "TOKEN_REUSED", "TOKEN_INACTIVE"});
  }
}
