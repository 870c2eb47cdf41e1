/*
 * Builder around a message passed to its constructor; clone, c and e forward to the inherited g_4,
 * d and f_3.
 */
package app.options;

import com.google.protobuf.B_2;
import com.google.protobuf.X_2;
import com.google.protobuf.v_2;

public final class MessageOptionsBuilderV2 extends v_2 implements X_2 {
    /**
     * The given message is handed straight to the v_2 constructor.
     */
    public MessageOptionsBuilderV2(B_2 message) {
        super(message);
    }

    @Override  // com.google.protobuf.v_2
    public final Object clone() {
        return this.g_4();
    }

    @Override  // com.google.protobuf.v_2
    public final B_2 c() {
        return this.d();
    }

    @Override  // com.google.protobuf.v_2
    public final com.google.protobuf.a_2 e() {
        return this.f_3();
    }
}
