/*
 * Returns the first moment whose id equals s, or null when s is null or nothing matches.
 */
package app.android

import highlight.HighlightMoment

fun findEventById(s: String?, list: List<HighlightMoment>): HighlightMoment? {
    var found: HighlightMoment? = null
    if (s == null) {
        return null
    }
    for (moment in list) {
        if (moment.id == s) {
            found = moment
            break
        }
    }
    return found
}
