/*
 * One shared list of five studio resource key strings, kept in the order listed.
 */
package app.entitlement2;

import kotlin.collections.CollectionsKt;
import java.util.List;

public abstract class StudioResourceKeys {
   public static final List<String> studioResourceKeys = CollectionsKt.listOf(new String[]{"studio_inputs", "active_workstations", "link_receivers", "link_ingress_sources", "builtin_luts"});
}
