/*
 * Derives a sort key from moment ids and counts characters in text: parseIdNumber reads the signed
 * decimal before an id's first dash, sortByIdNumber orders moments by it, and countGraphemes
 * counts BreakIterator character boundaries.
 */
package app.android

import highlight.HighlightMoment
import java.text.BreakIterator
import java.util.Locale

object EventIds {

fun parseIdNumber(moment: HighlightMoment): Int {
    val id = moment.id
    val dashIndex = id.indexOf('-')
    // "42-a" gives 42 and "+7-x" gives 7. An id with no dash gives 0, as does one whose prefix is
    // empty, only a sign, holds a non-digit such as "abc-1", or falls outside Int.
    if (dashIndex >= 0) {
        val s = id.substring(0, dashIndex)
        val length = s.length
        var integer: Int? = null
        run parse@{
            if (length != 0) {
                var negative: Int
                var index: Int
                if (s[0] != '+' && s[0] != '-') {
                    negative = 0
                    index = 0
                } else {
                    val charAt = s[0]
                    index = 1
                    negative = if (charAt == '-') 1 else 0
                    if (s.length == 1) {
                        return@parse
                    }
                }
                var value = 0L
                while (true) {
                    if (index >= s.length) {
                        if (negative != 0) {
                            value = -value
                        }
                        if (value >= -2147483648L && value <= 2147483647L) {
                            integer = value.toInt()
                        }
                        break
                    }
                    var charAt = s[index].code
                    if (charAt < 48 || charAt > 57) {
                        break
                    }
                    charAt = charAt - 48
                    value = value * 10 + charAt
                    // Breaking once the magnitude exceeds 2147483648 leaves integer null, so a
                    // long digit run gives 0 instead of overflowing the Long.
                    if (value > 2147483648L) {
                        break
                    }
                    index++
                }
            }
        }
        if (integer != null) {
            return integer
        }
    }
    return 0
}

fun countGraphemes(text: String): Int {
    val length = text.length
    var i = 0
    if (length == 0) {
        return 0
    }
    val characterInstance = BreakIterator.getCharacterInstance(Locale.ROOT)
    characterInstance.setText(text)
    while (characterInstance.next() != BreakIterator.DONE) {
        i++
    }
    return i
}

fun sortByIdNumber(list: List<HighlightMoment>): List<HighlightMoment> {
    // sortedWith is stable, so ids sharing a number, including all that parse to 0, keep their
    // input order.
    return list.sortedWith(compareBy { moment: HighlightMoment -> parseIdNumber(moment) })
}
}
