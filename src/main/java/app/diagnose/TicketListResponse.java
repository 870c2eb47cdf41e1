/*
 * Wraps a list of tickets and delegates equality, hashing and the string form to that list.
 */
package app.diagnose;

import java.util.ArrayList;

public final class TicketListResponse {
   public final ArrayList tickets;

   public TicketListResponse(ArrayList tickets) {
      this.tickets = tickets;
   }

   @Override
   public final String toString() {
      return "TicketListResponse(tickets=" + this.tickets + ")";
   }

   @Override
   public final int hashCode() {
      // Delegates to the list, so any two responses that are equal by the check below share a
      // hash.
      return this.tickets.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof app.diagnose.TicketListResponse) {
            app.diagnose.TicketListResponse response = (app.diagnose.TicketListResponse)other;
            // Uses list equality, so another response matches only if it holds equal tickets in
            // the same order.
            if (this.tickets.equals(response.tickets)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
