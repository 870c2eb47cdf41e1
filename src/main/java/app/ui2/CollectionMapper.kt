/*
 * Implements one-argument mapping functions selected by variant. Each variant casts its argument
 * to the type it expects, so a variant paired with the wrong value type fails with
 * ClassCastException. The variants cover key extraction (ids and invite fields), integer negation,
 * semantics setup, parsing and formatting of host|port records, signed number labels, and
 * resetting one section of a ProColorGrading to its defaults. Variant 19 reads the same text form
 * that variants 20 and 21 write.
 */
package app.ui2

import androidx.compose.runtime.DisposableEffectScope
import kotlin.math.roundToInt

public class CollectionMapper(public val variant: Int) : Consumer2 {
    override fun invoke(value: Any?): Any? {
        when(variant) {
            0 -> {
                val receiver = value as SemanticsScope
                SemanticsHelpers.mark(receiver)
                return Unit
            }
            1 -> {
                // Negation overflows for Int.MIN_VALUE, which maps to itself; every other Int maps
                // to its exact opposite, such as 5 to -5.
                return -((value as Int).toInt())
            }
            2 -> {
                return -((value as Int).toInt())
            }
            3 -> {
                return -((value as Int).toInt())
            }
            4 -> {
                return -((value as Int).toInt())
            }
            5 -> {
                return (value as Int).toInt()
            }
            6 -> {
                val session = value as HighlightInboxSession
                return session.id
            }
            7 -> {
                val session = value as HighlightInboxSession
                return session.id
            }
            8 -> {
                val moment = value as HighlightMoment
                return moment.id
            }
            9 -> {
                val moment = value as HighlightMoment
                return moment.id
            }
            10 -> {
                val moment = value as HighlightMoment
                return moment.id
            }
            11 -> {
                val source = value as String
                return HighlightAutoSlicer.isSourceAvailable(source)
            }
            12 -> {
                val entry = value as InviteEntry
                return entry.first
            }
            13 -> {
                val entry = value as InviteEntry
                return entry.second
            }
            14 -> {
                val entry = value as InviteEntry
                return entry.third
            }
            15 -> {
                val entry = value as InviteEntry
                return entry.fourth
            }
            16 -> {
                value as DisposableEffectScope
                return DisposableEffectStub()
            }
            17 -> {
                val ticket = value as TicketSummary
                return ticket.ticketId
            }
            18 -> {
                value as List<*>
                return Unit
            }
            19 -> {
                // 解析 "host|port" 形式的记录，格式不合法时返回 null
                val line = value as String
                // The record needs two or three parts. "a|80" gives an endpoint, and "a|80|x" also
                // passes because a third part is allowed and then ignored. "a" has no port, and
                // "a|0" or "a|70000" falls outside 1..65535, so each of these yields null.
                val list = line.split('|')
                val port = list.getOrNull(1)?.toIntOrNull()
                val n = list.size
                val endpoint = if (n in 2..3 && list[0].isValidHost() && port != null && port in 1..65535) {
                    RecentLinkEndpoint(list[0], port)
                } else {
                    null
                }
                return endpoint
            }
            20 -> {
                val endpoint = value as RecentLinkEndpoint
                // Writes the same host|port form that variant 19 reads back.
                return "${endpoint.host}|${endpoint.port}"
            }
            21 -> {
                val endpoint = value as RecentLinkEndpoint
                return "${endpoint.host}|${endpoint.port}"
            }
            22 -> {
                val receiver = value as SemanticsScope
                SemanticsKeys.stateKey.set(receiver, SemanticsState())
                return Unit
            }
            23 -> {
                // roundToInt rounds halves upward and throws for NaN. Only results above zero get
                // a plus sign, so 2.5 gives "+3", 0.4 gives "0" and -2.6 gives "-3".
                val d = (value as Double).roundToInt()
                return if (d > 0) {
                    "+${d}"
                } else {
                    d.toString()
                }
            }
            24 -> {
                val grading = value as ProColorGrading
                // Each of variants 24 to 28 returns a copy in which one section is replaced by its
                // default-constructed settings, while all other sections are kept.
                return grading.copy(curves = CurveSettings())
            }
            25 -> {
                val grading = value as ProColorGrading
                return grading.copy(vignette = VignetteSettings())
            }
            26 -> {
                val grading = value as ProColorGrading
                return grading.copy(tone = ToneSettings())
            }
            27 -> {
                val grading = value as ProColorGrading
                return grading.copy(grain = GrainSettings())
            }
            28 -> {
                val grading = value as ProColorGrading
                return grading.copy(hsl = HslSettings())
            }
        }
        // Any variant not listed above, including negative ones, lands here and resets the
        // split-toning section.
        val grading = value as ProColorGrading
        return grading.copy(splitToning = SplitToningSettings())
    }
}
