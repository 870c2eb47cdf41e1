/*
 * Pairs a fixed ViewModelActions client with a ProLoginChoice session held in a non-final field,
 * so the session can be replaced later.
 */
package app.entitlement2;

import app.capture.ViewModelActions;

public final class SessionHolder {
   public final ViewModelActions authClient;
   public ProLoginChoice session;

   public SessionHolder(ProLoginChoice session, ViewModelActions authClient) {
      this.authClient = authClient;
      this.session = session;
   }
}
