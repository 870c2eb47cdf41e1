/*
 * Converts between three Priority constants and the ints 0, 1 and 2 in both directions. The
 * reverse table is filled from the forward map at class load, so the two always hold the same
 * pairs.
 */
package app.priority;

import transport.Priority;

import android.util.SparseArray;

import text.Concat;

import java.util.HashMap;

public abstract class PriorityMapping {
    public static final HashMap VALUE_BY_PRIORITY;
    public static final SparseArray PRIORITY_BY_VALUE;


    /**
     * Throws IllegalStateException for any Priority other than DEFAULT, VERY_LOW or HIGHEST.
     */
    public static int toValue(Priority priority) {
        Integer v0 = (Integer)PriorityMapping.VALUE_BY_PRIORITY.get(priority);
        if(v0 == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }

        return (int)v0;
    }

    /**
     * Example: 2 returns HIGHEST; any value other than 0, 1 or 2 throws IllegalArgumentException.
     */
    public static Priority fromValue(int value) {
        Object v1 = PriorityMapping.PRIORITY_BY_VALUE.get(value);
        if(v1 != null) {
            return (Priority) v1;
        }

        throw new IllegalArgumentException(Concat.join(value, "Unknown Priority for value "));
    }

    static {
        PRIORITY_BY_VALUE = new SparseArray();
        VALUE_BY_PRIORITY = new HashMap();
        PriorityMapping.VALUE_BY_PRIORITY.put(Priority.DEFAULT, 0);
        PriorityMapping.VALUE_BY_PRIORITY.put(Priority.VERY_LOW, 1);
        PriorityMapping.VALUE_BY_PRIORITY.put(Priority.HIGHEST, 2);
        // HashMap iteration order is not sorted, but SparseArray.append still places out-of-order
        // keys correctly.
        for(Object key : PriorityMapping.VALUE_BY_PRIORITY.keySet()) {
            PriorityMapping.PRIORITY_BY_VALUE.append(((int) PriorityMapping.VALUE_BY_PRIORITY.get(key)), key);

        }
    }
}
