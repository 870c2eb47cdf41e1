/*
 * Collects per-stage evidence maps for one capture generation under the object's lock, and exports
 * them merged with a summary of that generation.
 */
package app.diagnose;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class FrameCache {
   public final LinkedHashMap entries = new LinkedHashMap<>();
   public boolean active;
   public long generation;

   // Keeps evidence only for the current, still active generation.
   public final synchronized void record(long generation, String stage, Map data) {
      if (generation == this.generation && this.active) {
         this.entries.put(stage, MapsKt.toMap(data));
      }
   }

   public final synchronized LinkedHashMap snapshot(String exportId) {
      // Evidence entries are added after the summary and win on any key clash; with no evidence
      // for exportId, the result holds only the three summary entries.
      Map summary = MapsKt.mapOf(new Pair[]{new Pair("generation", this.generation), new Pair("active", this.active), new Pair("evidence_available", this.entries.containsKey(exportId))});
      Map evidence = (Map)this.entries.get(exportId);
      return (LinkedHashMap)MapsKt.plus(summary, evidence == null ? MapsKt.emptyMap() : evidence);
   }
}
