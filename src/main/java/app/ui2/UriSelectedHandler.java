/*
 * A Function1 that takes a Uri and ignores null. For a non-null Uri it builds a BcsRequest from
 * the Uri and the nine captured values, then passes that request together with scope to d7.y_2.t.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import android.content.Context;
import android.net.Uri;
import app.director.DirectorController;
import accessibility.ToolbarStyleSpec;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 選択された Uri を受け取り、コルーチンで処理を起動するハンドラ (Uri が null なら何もしない)。
 */
public final class UriSelectedHandler implements Function1 {

    // 状態として保持するデータ一覧
    public final i7.e_2 scope;
    public final AtomicBoolean busy;
    public final MutableState state1;
    public final Context context;
    public final MutableState state2;
    public final MutableState state3;
    public final ToolbarStyleSpec style;
    public final DirectorController controller;
    public final Integer id;
    public final MutableState state4;
    // コンストラクタ
    public UriSelectedHandler(i7.e_2 scope, AtomicBoolean busy, MutableState state1, Context context, MutableState state2, MutableState state3, ToolbarStyleSpec style, DirectorController controller, Integer id, MutableState state4) {
        this.scope = scope;
        this.busy = busy;
        this.state1 = state1;
        this.context = context;
        this.state2 = state2;
        this.state3 = state3;
        this.style = style;
        this.controller = controller;
        this.id = id;
        this.state4 = state4;
    }

    @Override
    public final Object invoke(Object o) {
        Uri uri = (Uri) o;
        // A null Uri returns Unit at once: no request is built and no field is touched.
        if (uri != null) {
            MutableState state4 = this.state4;
            AtomicBoolean busy = this.busy;
            MutableState state1 = this.state1;
            Context context = this.context;
            MutableState state2 = this.state2;
            MutableState state3 = this.state3;
            ToolbarStyleSpec style = this.style;
            DirectorController controller = this.controller;
            Integer id = this.id;
            // BcsRequest takes the Uri fourth, after context, and state4 tenth, so the argument
            // order differs from the field order. The final argument is a literal null.
            BcsRequest request = new BcsRequest(busy, state1, context, uri, state2, state3, style, controller, id, state4, null);
            // scope comes first, followed by null, the request and 3; none of these arguments is
            // derived from the Uri except the request.
            d7.y_2.t(scope, null, request, 3);
        }
        return Unit.INSTANCE;
    }
}
