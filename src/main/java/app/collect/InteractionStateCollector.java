package app.collect;

import C.d_2;
import C.e_2;
import C.h_2;
import C.i_2;
import C.k;
import C.m_2;
import C.n_2;
import C.o_2;

import E6.s_2;

import U.W_2;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

/**
 * Tracks interactions that have started but not ended, and publishes whether any remain open. The
 * value of kind picks which start and end types are matched.
 */
public final class InteractionStateCollector implements g7.e_2 {
    public final int kind;
    public final W_2 state;
    public final ArrayList items;

    public InteractionStateCollector(ArrayList arrayList, W_2 mutableState, int kind) {
        this.kind = kind;
        this.items = arrayList;
        this.state = mutableState;
    }

    @Override
    public final Object b(Object obj, Continuation continuation) {
        boolean active;
        switch (this.kind) {
            case 0:
                k interaction = (k) obj;
                boolean isStart = interaction instanceof d_2;
                ArrayList arrayList = this.items;
                if (isStart) {
                    // Overlapping interactions each get their own entry, so the state stays true
                    // until every one has ended.
                    arrayList.add(interaction);
                } else if (interaction instanceof e_2) {
                    // Removes the item the end event holds in a, which ties the end to its start.
                    arrayList.remove(((e_2) interaction).a);
                }
                // Recomputed after every event, so true means at least one start is still in the
                // list.
                active = !arrayList.isEmpty();
                this.state.setValue(Boolean.valueOf(active));
                return s_2.a;
            case 1:
                k interaction2 = (k) obj;
                boolean isStart2 = interaction2 instanceof h_2;
                ArrayList arrayList2 = this.items;
                if (isStart2) {
                    arrayList2.add(interaction2);
                } else if (interaction2 instanceof i_2) {
                    arrayList2.remove(((i_2) interaction2).a);
                }
                active = !arrayList2.isEmpty();
                this.state.setValue(Boolean.valueOf(active));
                return s_2.a;
            default:
                k interaction3 = (k) obj;
                boolean isStart3 = interaction3 instanceof n_2;
                ArrayList arrayList3 = this.items;
                if (isStart3) {
                    arrayList3.add(interaction3);
                } else if (interaction3 instanceof o_2) {
                    arrayList3.remove(((o_2) interaction3).a);
                } else if (interaction3 instanceof m_2) {
                    arrayList3.remove(((m_2) interaction3).a);
                }
                active = !arrayList3.isEmpty();
                this.state.setValue(Boolean.valueOf(active));
                return s_2.a;
        }
    }
}
