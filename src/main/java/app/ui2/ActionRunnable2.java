/*
 * Adapts the m_2 target to the B_2 callback: a() casts it to z_2 and calls N(), and both branches
 * of the kind switch make that same call.
 */
package app.ui2;

import U.B_2;
import f2.m_2;
import f2.z_2;

public final class ActionRunnable2 implements B_2 {
    public final int kind;
    public final m_2 target;

    public ActionRunnable2(m_2 target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void a() {
        switch (this.kind) {
            case 0:
                ((z_2) this.target).N();
                return;
            default:
                ((z_2) this.target).N();
                return;
        }
    }
}
