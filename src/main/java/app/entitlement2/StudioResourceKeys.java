package app.entitlement2;

import app.collections.ListFactory;
import java.util.List;

public abstract class StudioResourceKeys {
   /**
    * Five fixed keys, in this order.
    */
   public static final List<String> studioResourceKeys = ListFactory.listOf(new String[]{"studio_inputs", "active_workstations", "link_receivers", "link_ingress_sources", "builtin_luts"});
}
