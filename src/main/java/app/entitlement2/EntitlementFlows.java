/*
 * Process-wide holder of flows created once at class load: status starting at
 * InitialEntitlementState.INSTANCE, profile at F6.w_2.g and error at null. Each getter returns
 * that same shared instance on every call.
 */
package app.entitlement2;

public final class EntitlementFlows {
  public static final EntitlementFlows INSTANCE;
  public static final g7.K_2 statusFlow;
  public static final g7.K_2 profileFlow;
  public static final g7.K_2 errorFlow;

  static {
    INSTANCE = new EntitlementFlows();
    statusFlow = g7.y_2.b((Object) InitialEntitlementState.INSTANCE);
    g7.y_2.b(null);
    profileFlow = g7.y_2.b((Object) F6.w_2.g);
    errorFlow = g7.y_2.b(null);
  }

  public final g7.K_2 getProfileFlow() {
    return profileFlow;
  }

  public final g7.K_2 getErrorFlow() {
    return errorFlow;
  }

  public final g7.K_2 getStatusFlow() {
    return statusFlow;
  }
}
