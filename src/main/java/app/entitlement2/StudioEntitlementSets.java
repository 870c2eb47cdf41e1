package app.entitlement2;

import app.collections.ByteArrays;
import java.util.Set;

public abstract class StudioEntitlementSets {
   /**
    * Fixed three-member feature set, built once when the class loads.
    */
   public static final Set<AdbControlType> studioFeatures = ByteArrays.setOf(new AdbControlType[]{AdbControlType.BASIC_ADJUSTMENT, AdbControlType.STUDIO_RECORDING, AdbControlType.STUDIO_STREAMING});
}
