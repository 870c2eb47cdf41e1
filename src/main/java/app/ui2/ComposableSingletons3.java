/*
 * Six shared Function2 instances, one per id from 0 to 5, each of which emits a fixed piece of
 * composable content when invoked with a Composer and a changed value. The id given in the static
 * block picks the branch in invoke. Every branch first checks whether it may skip. Otherwise it
 * passes the result of v4.i4_2.a for a fixed integer to S.D3.b, or, for id 2, makes a different
 * call. The instances hold nothing but their final id, so one instance of each can be shared by
 * every caller.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 文言・アイコン表示用の Compose ラムダの静的インスタンス。
 */
public final class ComposableSingletons3 implements Function2 {
    public static final ComposableSingletons3 ZERO;
    public static final ComposableSingletons3 ONE;
    public static final ComposableSingletons3 TWO;
    public static final ComposableSingletons3 THREE;
    public static final ComposableSingletons3 FOUR;
    public static final ComposableSingletons3 FIVE;

    static {
        ComposableSingletons3 zero = new ComposableSingletons3(0);
        ZERO = zero;
        ComposableSingletons3 one = new ComposableSingletons3(1);
        ONE = one;
        ComposableSingletons3 two = new ComposableSingletons3(2);
        TWO = two;
        ComposableSingletons3 three = new ComposableSingletons3(3);
        THREE = three;
        ComposableSingletons3 four = new ComposableSingletons3(4);
        FOUR = four;
        ComposableSingletons3 five = new ComposableSingletons3(5);
        FIVE = five;
}

    // 状態として保持するデータ一覧
    public final int id;
    /**
     * The id selects the branch in invoke. Any value other than 0 to 4 takes the default branch,
     * which is the branch FIVE uses.
     */
    public ComposableSingletons3(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (id) {
            case 0: {
                Composer composer = (Composer) o;
                // Every case starts with this check. When the low two bits of the changed value
                // equal 2 and composer.getSkipping() returns true, composer.skipToGroupEnd() runs and no text is drawn.
                if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131886891, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) o;
                if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Unlike cases 0, 3 and 5, this call also passes a value read with
                    // composer.consume(S.F3.a). Its last argument is 65534 rather than 131070, a
                    // difference of exactly bit 16 (65536).
                    S.D3.b(v4.i4_2.a(2131890612, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((S.E3) composer.consume(S.F3.a)).l_2, composer, 0, 0, 65534);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) o;
                if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // This is the only branch that calls S.Q0_2.a instead of S.D3.b. It passes
                    // app.ui.N5_2.a() together with the fixed values 3072 and 4 on every pass.
                    S.Q0_2.a(app.ui.N5_2.a(), v4.i4_2.a(2131886565, composer), null, m0.s_2.d, composer, 3072, 4);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) o;
                if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131889883, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            // Id 4 emits nothing on either path: it only runs the skip check and then returns.
            case 4: {
                Composer composer = (Composer) o;
                if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Reached by FIVE and by any id outside 0 to 4. It has the same shape as cases 0 and 3
            // and differs only in the integer passed to v4.i4_2.a.
            default: {
                Composer composer = (Composer) o;
                if ((((Number) o1).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    S.D3.b(v4.i4_2.a(2131889882, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
