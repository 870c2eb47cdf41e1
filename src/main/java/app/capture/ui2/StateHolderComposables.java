/*
 * Keeps a G.C_2 built from key and holder across calls and passes it incrementOne. Inside a
 * snapshot it relinks the table to the G.C_2 read from layout.J_2.a, registers a disposer built
 * from the table, and passes content on with loc.b(table).
 */
package app.capture.ui2;

public abstract class StateHolderComposables {

    public static final void renderWithState(Object key, int incrementOne, G.D_2 holder, c0.b_2 content, U.o_2 composer, int i) {
        composer.Z(-2079116560);
        composer.Y(511388516);
        // The non-short-circuit | runs both f calls every time, even when the first returns true.
        boolean proceed = composer.f(key) | composer.f(holder);
        Object result = composer.N();
        U.Q empty = U.k.a;
        // A new table is built only when a check reports a change or the slot read equals U.k.a;
        // otherwise the earlier object is reused.
        if (proceed || result == empty) {
            result = new G.C_2(key, holder);
            composer.h0(result);
        }
        composer.q(false);
        G.C_2 table = (G.C_2) result;
        U.b0_2 veryOuter = table.c;
        U.e0_2 oneOuter = table.e;
        U.e0_2 actual = table.f;

        veryOuter.l(incrementOne);
        U.E_2 loc = layout.J_2.a;
        G.C_2 parent = (G.C_2) composer.k(loc);
        e0.i_2 snapshot = e0.p_2.h((e0.i_2) e0.p_2.a.get(), null, false);
        try {
            e0.i_2 previous = snapshot.j();
            try {
                // Move the pin from the old parent to the new one while pinned.
                if (parent != (G.C_2) actual.getValue()) {
                    actual.setValue(parent);
                    // If parent is unchanged, nothing here runs; if it changed but table.d.k() is
                    // 0, only actual is updated and oneOuter keeps the earlier parent.
                    if (table.d.k() > 0) {
                        G.C_2 oldTable = (G.C_2) oneOuter.getValue();
                        if (oldTable != null) {
                            oldTable.b();
                        }
                        if (parent != null) {
                            parent.a();
                        } else {
                            parent = null;
                        }
                        oneOuter.setValue(parent);
                    }
                }
            } finally {
                // The inner finally restores previous before the outer one calls c() on snapshot,
                // even when the body throws.
                e0.i_2.p(previous);
            }
        } finally {
            snapshot.c();
        }

        composer.Y(-913235405);
        boolean childKeys = composer.f(table);
        Object disposer = composer.N();
        // The disposer is rebuilt only when the table differs or the slot is empty, so it always
        // wraps the current table.
        if (childKeys || disposer == empty) {
            disposer = new A.P(table, 12);
            composer.h0(disposer);
        }
        g6.c_2 done = (g6.c_2) disposer;
        composer.q(false);
        U.d_2.c(table, done, composer);
        // ((i >> 6) & 112) moves bits 10 to 12 of i down to bits 4 to 6; for i = 1024 this gives
        // 16, and | 8 makes 24.
        U.d_2.a(loc.b(table), content, composer, ((i >> 6) & 112) | 8);
        U.m0_2 trackReadAccess = composer.v();
        if (trackReadAccess != null) {
            trackReadAccess.d = new G.u(key, incrementOne, holder, content, i);
        }
    }
}
