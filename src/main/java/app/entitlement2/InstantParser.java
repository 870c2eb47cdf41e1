/*
 * Parses one timestamp from a Source when invoked: variant selects validFrom or validUntil, and
 * invoke returns an Instant or null. Parsing goes through Instant.parse. Any thrown error is
 * turned into a failure result and then into null, so a bad value never reaches the caller as an
 * exception.
 */
package app.entitlement2;

import app.functions.Callback;
import app.result.Failure;
import java.time.Instant;
import kotlin.ResultKt;

public final class InstantParser implements Callback {
   public final int variant;
   public final Source source;

   public InstantParser(Source source, int variant) {
      this.variant = variant;
      this.source = source;
   }

   // variant 0 parses validFrom, any other variant parses the optional validUntil; unparsable text yields null
   public final Object invoke() {
      switch (this.variant) {
         case 0: {
            Object parsed;
            try {
               // A null validFrom makes Instant.parse throw, and the catch turns that into a null
               // result, just as for malformed text.
               parsed = Instant.parse(this.source.validFrom);
            } catch (Throwable e) {
               parsed = ResultKt.createFailure(e);
            }
            return (Instant)(parsed instanceof Failure ? null : parsed);
         }
         default: {
            String validUntil = this.source.validUntil;
            Instant instant = null;
            // A missing validUntil skips parsing and returns null, the same result as unparsable
            // text, so callers cannot tell the two cases apart.
            if (validUntil != null) {
               Object parsed;
               try {
                  parsed = Instant.parse(validUntil);
               } catch (Throwable e) {
                  parsed = ResultKt.createFailure(e);
               }
               if (!(parsed instanceof Failure)) {
                  instant = (Instant)parsed;
               }
            }
            return instant;
         }
      }
   }
}
