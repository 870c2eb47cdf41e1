/*
 * Takes the records of segment i whose t lies in a time window and drops missing or non-finite
 * centerX values. It returns the median of the rest, held between d3 and 1 - d3. It returns null
 * when the window is non-finite or not increasing, or when fewer than two values remain.
 */
package app.android

import highlight.HighlightSecondRecord
import highlight.ReelPolicy
import java.util.Arrays

fun medianOfFilteredScores(list: List<HighlightSecondRecord>, i: Int, d: Double, d1: Double, policy: ReelPolicy): Double? {
    if (!d.isInfinite() && !d.isNaN() && !d1.isInfinite() && !d1.isNaN() && d1 > d) {
        // The window widens to whole numbers and keeps t in [floor(d), ceil(d1)), so d = 2.5 and
        // d1 = 4.2 keep t of 2, 3 and 4.
        val l1 = Math.floor(d).toLong()
        val l2 = Math.ceil(d1).toLong()
        val list1 = ArrayList<HighlightSecondRecord>()
        for (record in list) {
            if (record.segment == i) {
                val l3 = record.t
                if (l3 >= l1 && l3 < l2) {
                    list1.add(record)
                }
            }
        }
        val list2 = ArrayList<Double>()
        for (record in list1) {
            val centerX = record.centerX
            if (centerX != null) {
                list2.add(centerX)
            }
        }
        val list3 = ArrayList<Double>()
        for (value in list2) {
            val doubleValue = value
            if (!doubleValue.isInfinite() && !doubleValue.isNaN()) {
                list3.add(value)
            }
        }
        if (list3.size >= 2) {
            val d2 = 2.0
            val d3 = 0.31640625 / d2
            val size2 = list3.size
            val ds = DoubleArray(size2)
            var i1 = 0
            for (value in list3) {
                ds[i1] = value
                i1++
            }
            if (size2 > 1) {
                Arrays.sort(ds)
            }
            // An even count averages the two middle values, and the result is then clamped to [d3,
            // 1 - d3]. For example, values 0.0 and 0.1 give 0.05, which is raised to d3, here
            // 0.158203125.
            val i5 = size2 / 2
            var d4: Double
            if (size2 % 2 == 1) {
                d4 = ds[i5]
            } else {
                d4 = (ds[i5 - 1] + ds[i5]) / d2
            }
            if (d3 >= d4) {
                d4 = d3
            }
            val d5 = 1 - d3
            return NumberBoxing.boxDouble(if (d5 < d4) d5 else d4)
        }
    }
    return null
}
