/*
 * One shared set holding three AdbControlType values: basic adjustment, studio recording and
 * studio streaming.
 */
package app.entitlement2;

import kotlin.collections.SetsKt;
import java.util.Set;

public abstract class StudioEntitlementSets {
   public static final Set<AdbControlType> studioFeatures = SetsKt.setOf(new AdbControlType[]{AdbControlType.BASIC_ADJUSTMENT, AdbControlType.STUDIO_RECORDING, AdbControlType.STUDIO_STREAMING});
}
