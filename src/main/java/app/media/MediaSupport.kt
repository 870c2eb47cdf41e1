/*
 * Collects fixed answers for several interfaces in one object. Most overrides return constants or
 * do nothing, while codec count and lookup go straight to MediaCodecList. The class keeps no state
 * of its own. The companion works on the shared fields of o0_2, tests a path's last segment, and
 * builds E7.k values from hex text or UTF-8 text.
 */
package app.media

import a3.G_2
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Handler
import androidx.recyclerview.widget.s_2
import i5.O
import i5.k0_2
import java.util.concurrent.Executors
import k2.u
import m2.S_2
import n.m_2
import n.x_2
import app.lut.o0_2

class MediaSupport : M2.g_2, O2.g_2, V3.b_2, c4.a_2, u, S_2, x_2 {

    override fun a(menu: m_2?, allMenusAreClosing: Boolean) { }

    /**
     * Every format ends in an exception, so this factory never returns a parser.
     */
    override fun b(format: X1.u?): O2.i_2 {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun c(input: s2.k?): Long = -1L

    override fun d(format: X1.u?): Int = 1

    override fun e(index: Int): MediaCodecInfo = MediaCodecList.getCodecInfoAt(index)

    override fun f(formatHolder: s_2?, buffer: d2.d_2, flags: Int): Int {
        buffer.i = 4; return -4
    }

    override fun g(): s2.C_2 = s2.u(-9223372036854775807L)

    override fun get(): Any = B4.s_2(Executors.newSingleThreadExecutor(), 1)

    override fun h(format: X1.u?): Boolean = false

    override fun i(feature: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean = false

    override fun isReady(): Boolean = true

    override fun j(): Int = MediaCodecList.getCodecCount()

    override fun k(menu: m_2?): Boolean = false

    override fun l(): Long = System.currentTimeMillis()

    override fun m() { }

    /**
     * Only the secure-playback feature paired with video/avc gives true, while the other variant,
     * i, answers false for any input.
     */
    override fun n(feature: String?, mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean =
        "secure-playback" == feature && "video/avc" == mimeType

    override fun o(positionUs: Long): Int = 0

    override fun p(targetPosition: Long) { }

    override fun q(): Boolean = false

    fun listForType(type: Int): O {
        // Maps 2 to G_2.w and 1 to G_2.x; every other value, including 0 and negatives, gets
        // k0_2.t.
        if (type == 2) {
            return G_2.w
        }
        if (type == 1) {
            return G_2.x
        }
        return k0_2.t
    }

    companion object {

        @JvmStatic
        fun release() {
            // The flag is set before close runs, so it stays set even if close throws.
            o0_2.r = true
            try {
                o0_2.s?.close()
            } catch (e: RuntimeException) {
                return
            } finally {
                o0_2.s = null
            }
        }

        @JvmStatic
        fun getHandler(): Handler = o0_2.p.value as Handler

        // Takes the last segment of the path and checks that it is not a ".class" file.
        @JvmStatic
        fun isNotClassFile(file: E7.x_2): Boolean {
            var baseName: E7.k = file.g
            var idx: Int = E7.k.j(baseName, F7.c_2.a)
            if (idx == -1) {
                idx = E7.k.j(baseName, F7.c_2.b)
            }
            if (idx != -1) {
                baseName = E7.k.n(baseName, idx + 1, 0, 2)
            } else if (file.g() != null && baseName.c() == 2) {
                baseName = E7.k.s
            }
            // The suffix test ignores case, so a name ending in .CLASS also yields false.
            return !baseName.p().endsWith(".class", true)
        }

        @JvmStatic
        fun decodeHex(hex: String): E7.k {
            // Each byte needs two characters, so odd lengths fail before any byte is built.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex".toString())
            }
            val b = ByteArray(hex.length / 2)
            for (i in b.indices) {
                // The first character's value is shifted left four bits and added to the second's;
                // values 4 and 1 give 64 + 1 = 65.
                val d0 = F7.b_2.a(hex[i * 2]) shl 4
                b[i] = (F7.b_2.a(hex[i * 2 + 1]) + d0).toByte()
            }
            return E7.k(b)
        }

        @JvmStatic
        fun encodeUtf8(text: String): E7.k {
            val pe = E7.k(text.toByteArray(Charsets.UTF_8))
            pe.n = text
            return pe
        }
    }
}
