/*
 * Builder on x_2 that starts from a given default instance. Its clone method calls g_4 and c calls
 * d, while e and f_3 both return whatever l_3 returns.
 */
package app.graph.config;

import com.google.protobuf.B_2;
import com.google.protobuf.a_2;
import com.google.protobuf.x_2;

public final class ExtendableMessageBuilder extends x_2 {
    public ExtendableMessageBuilder(B_2 defaultInstance) {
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
        return l_3();
    }

    @Override
    public final B_2 f_3() {
        return l_3();
    }
}
