/*
 * Chooses one action on its argument by kind, always using text. Kind 0 treats the argument as an
 * HttpURLConnection, POSTs text as a UTF-8 JSON body and returns the result of
 * MyTicketsRepository.readResponse. Kind 5 adds or removes an entry under text in
 * SharedHolder.sharedInstance. Kind 6 calls q_2.b.a only when text is non-null. Kind 8 calls s_2.e
 * after s_2.d. Every other kind, unknown ones included, calls only s_2.d. All kinds except 0
 * return Unit.
 */
package app.diagnose

import H0.j_2
import H0.q_2
import H0.s_2
import app.ui2.SharedHolder
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import java.net.HttpURLConnection
import z0.T_2
import z0.p_2

internal class SemanticsBlock(
    private val text: String?,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 needs a non-null text, or the !! throws; every cast here throws
                // ClassCastException when arg has another type.
                val conn = arg as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { os ->
                    os.write(text!!.toByteArray(Charsets.UTF_8))
                }
                conn.connect()
                return MyTicketsRepository.readResponse(conn)
            }
            1 -> {
                val scope = arg as j_2
                s_2.d(scope, text)
            }
            2 -> {
                val scope = arg as j_2
                s_2.d(scope, text)
            }
            3 -> {
                val scope = arg as j_2
                s_2.d(scope, text)
            }
            4 -> {
                val scope = arg as j_2
                s_2.d(scope, text)
            }
            5 -> {
                val coords = arg as p_2
                val bounds = T_2.f(coords).O(coords, true)
                // The entry stays only while coords.u() is true and both d() and c() are positive,
                // so a zero-size result removes the key.
                if (coords.u() && bounds.d() > 0f && bounds.c() > 0f) {
                    SharedHolder.sharedInstance.put(text, bounds)
                } else {
                    SharedHolder.sharedInstance.remove(text)
                }
            }
            6 -> {
                val scope = arg as j_2
                if (text != null) {
                    q_2.b.a(scope, text)
                }
            }
            7 -> {
                val scope = arg as j_2
                s_2.d(scope, text)
            }
            8 -> {
                val scope = arg as j_2
                s_2.d(scope, text)
                s_2.e(scope, 0)
            }
            9 -> {
                val scope = arg as j_2
                s_2.d(scope, text)
            }
            10 -> {
                val scope = arg as j_2
                s_2.d(scope, text)
            }
            else -> {
                val scope = arg as j_2
                s_2.d(scope, text)
            }
        }
        return Unit
    }
}
