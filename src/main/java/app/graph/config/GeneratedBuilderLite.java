/*
 * Builder that hands its default instance to v_2. Its clone, c and e methods each forward to one
 * inherited method, g_4, d or f_3.
 */
package app.graph.config;

import com.google.protobuf.B_2;
import com.google.protobuf.X_2;
import com.google.protobuf.a_2;
import com.google.protobuf.v_2;

public final class GeneratedBuilderLite extends v_2 implements X_2 {
    public GeneratedBuilderLite(B_2 defaultInstance) {
        super(defaultInstance);
    }

    @Override
    public final Object clone() {
        return g_4();
    }

    @Override
    public final B_2 c() {
        return d();
    }

    @Override
    public final a_2 e() {
        return f_3();
    }
}
