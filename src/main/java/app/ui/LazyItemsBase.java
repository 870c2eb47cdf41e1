/*
 * Turns a global item index into an interval from getIntervals().h plus an offset inside it, then
 * asks that interval's content for the item or its key.
 */
package app.ui;

public abstract class LazyItemsBase {
    public Object getItem(int i) {
        G.f_2 interval = getIntervals().h(i);
        // Local offset: an interval whose a is 10, asked for index 13, gets 3.
        int i2 = i - interval.a;
        return interval.c.a().invoke(Integer.valueOf(i2));
    }

    public abstract D5.b_2 getIntervals();

    public Object getItemKeyOrDefault(int i) {
        G.f_2 interval = getIntervals().h(i);
        int i2 = i - interval.a;
        T6.c_2 key = interval.c.getKey();
        if (key != null) {
            Object value = key.invoke(Integer.valueOf(i2));
            if (value != null) {
                return value;
            }
        }
        // Used when there is no key function or it returns null; wraps the global index.
        return new G.d_2(i);
    }
}
