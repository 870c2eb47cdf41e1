/*
 * Captures the arguments for one of three composable calls and replays them when Compose invokes
 * it with a Composer. Each constructor stores its values in the shared Object fields and fixes
 * kind: 0 for RecordingsList, 1 for TierSelector and 2 for showModeRow. invoke casts the fields
 * back to the types its branch expects, so what a field holds depends on kind and must match the
 * constructor that set it.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.firstrun.CaptureScreenKt;
import app.firstrun.CaptureToolbarLayout;
import app.capture2.CaptureViewModel;
import app.entitlement2.Projection;
import app.entitlement2.Tier;
import app.ui3.MembershipScreens;
import app.ui3.RecordingsScreenKt;

import androidx.compose.runtime.RecomposeScopeImplKt;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Composable content lambda; {@code kind} selects which screen section is rendered. */
public final class ContentLambda5 implements Function2 {
    /**
     * Slots reused across the three layouts; for example detail holds a File for kind 0, a
     * Projection for kind 1 and a String for kind 2.
     */
    public final Object primary, secondary, extra, detail;
    public final Object listener;
    public final int kind;

    /**
     * In every constructor the trailing int parameter is not stored; kind comes only from which
     * constructor is used.
     */
    public ContentLambda5(List list, List list2, java.io.File file, Function1 consumer, Function0 callback, int i) {
        this.kind = 0;
        this.primary = list;
        this.secondary = list2;
        this.detail = file;
        this.listener = consumer;
        this.extra = callback;
    }

    public ContentLambda5(CaptureViewModel captureViewModel, CaptureToolbarLayout captureToolbarLayout, Function0 callback, String str, Function0 callback2, int i) {
        this.kind = 2;
        this.primary = captureViewModel;
        this.secondary = captureToolbarLayout;
        this.extra = callback;
        this.detail = str;
        this.listener = callback2;
    }

    public ContentLambda5(Tier tier, Tier tier2, Projection projection, Map map, Function1 consumer, int i) {
        this.kind = 1;
        this.primary = tier;
        this.secondary = tier2;
        this.detail = projection;
        this.extra = map;
        this.listener = consumer;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.kind) {
            case 0:
                // The changed value is fixed at 27649 for the recordings list and at 1 for the
                // other two, rather than derived from the second invoke argument.
                int recordingsFlags = RecomposeScopeImplKt.updateChangedFlags(27649);
                RecordingsScreenKt.RecordingsList((List) this.primary, (List) this.secondary, (java.io.File) this.detail, (Function1) this.listener, (Function0) this.extra, composer, recordingsFlags);
                return Unit.INSTANCE;
            case 1:
                int tierFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                MembershipScreens.TierSelector((Tier) this.primary, (Tier) this.secondary, (Projection) this.detail, (Map) this.extra, (Function1) this.listener, composer, tierFlags);
                return Unit.INSTANCE;
            // Kind 2 and any value other than 0 or 1 land here and render the mode row.
            default:
                int modeRowFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                CaptureScreenKt.showModeRow((CaptureViewModel) this.primary, (CaptureToolbarLayout) this.secondary, (Function0) this.extra, (String) this.detail, (Function0) this.listener, composer, modeRowFlags);
                return Unit.INSTANCE;
        }
    }
}
