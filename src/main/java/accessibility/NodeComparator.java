package accessibility;

import java.util.Comparator;

// Orders nodes by their bounds; mode 2 compares pairs by the bounds held in their first element.
public final class NodeComparator implements Comparator {
    public static final NodeComparator BY_TOP_LEFT = new NodeComparator(0);
    public static final NodeComparator BY_BOTTOM_RIGHT = new NodeComparator(1);
    public static final NodeComparator BY_Z = new NodeComparator(2);
    public final int mode;

    public NodeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                l0.d_2 bounds = ((H0.n_2) obj).f();
                l0.d_2 otherBounds = ((H0.n_2) obj2).f();
                // Mode 0 sorts ascending by a, then b, then d, then c. Float.compare places NaN
                // last and -0.0 before 0.0, so the ordering stays consistent.
                int compare = Float.compare(bounds.a, otherBounds.a);
                if (compare == 0) {
                    compare = Float.compare(bounds.b, otherBounds.b);
                    if (compare == 0) {
                        compare = Float.compare(bounds.d, otherBounds.d);
                        if (compare == 0) {
                            compare = Float.compare(bounds.c, otherBounds.c);
                        }
                    }
                }
                return compare;
            }
            case 1: {
                l0.d_2 bounds = ((H0.n_2) obj).f();
                l0.d_2 otherBounds = ((H0.n_2) obj2).f();
                // Mode 1 flips the outer keys: c descending, then b and d ascending, then a
                // descending. For example, c values of 10 and 4 put the 10 first.
                int compare = Float.compare(otherBounds.c, bounds.c);
                if (compare == 0) {
                    compare = Float.compare(bounds.b, otherBounds.b);
                    if (compare == 0) {
                        compare = Float.compare(bounds.d, otherBounds.d);
                        if (compare == 0) {
                            compare = Float.compare(otherBounds.a, bounds.a);
                        }
                    }
                }
                return compare;
            }
            default: {
                E6.k pair = (E6.k) obj;
                E6.k otherPair = (E6.k) obj2;
                // Only b, then d, are compared, so pairs that match on both compare equal and keep
                // their order under a stable sort.
                int compare = Float.compare(((l0.d_2) pair.g).b, ((l0.d_2) otherPair.g).b);
                return compare == 0 ? Float.compare(((l0.d_2) pair.g).d, ((l0.d_2) otherPair.g).d) : compare;
            }
        }
    }
}
