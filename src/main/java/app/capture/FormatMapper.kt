/*
 * Maps a single argument to a value chosen by the constructor index, so one class serves as many
 * lambdas. Its cases cover FormatInfo queries, byte and float formatting, string trimming and
 * checks, integer negation or identity, and ID extraction.
 */
package app.capture

import android.net.Uri
import app.diagnose.ThreadMessage
import app.diagnose.TicketSummary
import com.brariria.capturestudio.capture.FormatInfo
import com.jiangdg.utils.Size
import java.util.Locale
import kotlin.math.abs

// Small function objects used by capture and UI code, selected by index.
class FormatMapper(private val index: Int) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (index) {
            0 -> (p1 as FormatInfo).is4K()
            // Distance from 3840x2160
            1 -> (p1 as FormatInfo).let { abs(it.width - 3840) + abs(it.height - 2160) }
            2 -> (p1 as FormatInfo).maxFps
            // Two lowercase hex digits, e.g. byte 10 gives "0a".
            3 -> "%02x".format(p1 as Byte)
            4 -> {}
            5 -> "%02x".format(p1 as Byte)
            6 -> (p1 as FormatInfo).let { "${it.width}x${it.height}@${it.maxFps}" }
            // UVC descriptor summary
            7 -> (p1 as Size).let {
                // Only finite positive fps values survive, deduplicated, sorted by V5.a_2.y and
                // shown with two decimals; an empty result, as with a null array, becomes
                // "unavailable", e.g. 1920x1080[fps=30.00;intervals=333333].
                val formatsText = (it.fps ?: floatArrayOf())
                    .filter { v -> !v.isInfinite() && !v.isNaN() && v > 0f }
                    .distinct()
                    .sortedWith(V5.a_2.y)
                    .joinToString(",") { v -> "%.2f".format(Locale.US, v) }
                val intervalsText = (it.intervals ?: intArrayOf())
                    .filter { v -> v > 0 }
                    .joinToString(",")
                "${it.width}x${it.height}[fps=${formatsText.ifBlank { "unavailable" }};intervals=${intervalsText.ifBlank { "unavailable" }}]"
            }
            // Locale.US keeps a dot as the decimal separator, e.g. 29.97f gives "29.97".
            8 -> "%.2f".format(Locale.US, p1 as Float)
            9 -> (p1 as String).trim()
            10 -> (p1 as String).length > 0
            11 -> (p1 as String).trim()
            12 -> (p1 as String).length > 0
            13 -> -(p1 as Int)
            14 -> -(p1 as Int)
            15 -> (p1 as x.k).let {
                // Whether c() exceeds a() decides which of the two builder calls receives the
                // identity mapper 17 and which a negating mapper; case 16 has the same shape with
                // mappers 18 and 19.
                if ((it.c() as Number).toInt() > (it.a() as Number).toInt()) {
                    x.t(
                        x.x_2.c(FormatMapper(17)).a(x.x_2.a(null, 3)),
                        x.x_2.e(FormatMapper(13)).a(x.x_2.b(null, 3))
                    )
                } else {
                    x.t(
                        x.x_2.c(FormatMapper(14)).a(x.x_2.a(null, 3)),
                        x.x_2.e(FormatMapper(17)).a(x.x_2.b(null, 3))
                    )
                }
            }
            16 -> (p1 as x.k).let {
                if ((it.c() as Number).toInt() > (it.a() as Number).toInt()) {
                    x.t(
                        x.x_2.c(FormatMapper(17)).a(x.x_2.a(null, 3)),
                        x.x_2.e(FormatMapper(18)).a(x.x_2.b(null, 3))
                    )
                } else {
                    x.t(
                        x.x_2.c(FormatMapper(19)).a(x.x_2.a(null, 3)),
                        x.x_2.e(FormatMapper(17)).a(x.x_2.b(null, 3))
                    )
                }
            }
            17 -> p1 as Int
            18 -> -(p1 as Int)
            19 -> -(p1 as Int)
            20 -> (p1 as TicketSummary).id
            21 -> (p1 as ThreadMessage).messageId
            22 -> (p1 as Uri).toString()
            // Case 23 and every unlisted index make the same call and return Unit.
            23 -> {
                H0.r_2.a.a(p1 as H0.i_2, true)
                Unit
            }
            24 -> -(p1 as Int)
            25 -> -(p1 as Int)
            26 -> p1 as Int
            else -> {
                H0.r_2.a.a(p1 as H0.i_2, true)
                Unit
            }
        }
    }
}
