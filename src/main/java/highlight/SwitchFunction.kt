/*
 * Maps one argument to a result through one of thirty branches chosen by kind. Some branches
 * format a byte as two hex digits, and some send a GET request and read its reply. Others build a
 * JSON object, copy state objects, or test packets, routes and hosts. Every branch casts its
 * argument first, so an argument of the wrong type throws ClassCastException. Branches that act
 * only through side effects return Unit.
 */
package highlight

import android.net.RouteInfo
import android.os.Build
import android.view.TextureView
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import entitlement.JsonArrays
import app.entitlement2.JsonEncoding
import app.entitlement2.Source
import app.lut.LutPreviewEffect
import app.lut.OnlineLutAsset
import app.lut2.ItemInfo
import pairing.CandidateAddress
import app.pairing.CaptureStatus
import pairing.LinkUtils
import app.pairing.NetworkCandidate
import pairing.NetworkEntry
import app.pairing.Packet2
import app.pairing.PacketType
import app.pairing.PeerCandidate
import app.pairing.ReceiveState
import app.pairing.SecurityStage
import app.pairing.SenderState
import java.io.File
import java.net.HttpURLConnection
import kotlin.NoWhenBranchMatchedException

/** Several small lambda bodies merged into one class; [kind] selects which one runs. */
class SwitchFunction(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> (p as IndexedValue<*>).index
        1 -> {
            LutPreviewEffect.applyEffect(p as TextureView)
            Unit
        }
        // Formatter prints a negative byte as its unsigned value, e.g. -1 gives "ff", so kinds 2,
        // 8, 9, 10 and 15 match the masked form used by kinds 17, 19 and 22.
        2 -> "%02x".format(p as Byte)
        // The method is set to GET before connecting because HttpURLConnection rejects a method
        // change once connected; kind 4 repeats the same steps.
        3 -> {
            (p as HttpURLConnection).requestMethod = "GET"
            p.connect()
            MyTicketsRepository.readResponse(p)
        }
        4 -> {
            val list = p as HttpURLConnection
            list.requestMethod = "GET"
            list.connect()
            MyTicketsRepository.readResponse(list)
        }
        5 -> {
            // Kinds 5 and 6 only check the argument's type and return Unit.
            p as File
            Unit
        }
        6 -> {
            p as Int
            Unit
        }
        7 -> {
            // String fields are quoted through JsonEncoding, and a null validUntil becomes the
            // JSON literal null. Features, look ids and quotas are inserted as already-encoded
            // JSON.
            val source = p as Source
            "{\"grant_id\":${JsonEncoding.quote(source.grantId)},\"tier\":${JsonEncoding.quote(source.tier)},\"cohort\":${JsonEncoding.quote(source.cohort)},\"source\":${JsonEncoding.quote(source.source)},\"source_id\":${JsonEncoding.quote(source.sourceId)},\"valid_from\":${JsonEncoding.quote(source.validFrom)},\"valid_until\":${source.validUntil?.let { JsonEncoding.quote(it) } ?: "null"},\"features\":${JsonArrays.encode(source.features)},\"quotas\":${source.quotas.toJson()},\"look_ids\":${JsonArrays.encode(source.lookIds)}}"
        }
        8 -> "%02x".format(p as Byte)
        9 -> "%02x".format(p as Byte)
        10 -> "%02x".format(p as Byte)
        11 -> {
            val peer = p as PeerCandidate
            CandidateAddress(peer.candidate.address, peer.readiness)
        }
        12 -> {
            p as RouteInfo
            // Below API 33 every route passes; from API 33 on, only routes of type 1 pass.
            Build.VERSION.SDK_INT < 33 || p.type == 1
        }
        13 -> {
            val ordinal = (p as NetworkEntry).type.ordinal
            // Only ordinals 0 to 5 are returned; any later ordinal throws
            // NoWhenBranchMatchedException.
            if (ordinal in 0..5) ordinal else throw NoWhenBranchMatchedException()
        }
        14 -> (p as NetworkEntry).name.lowercase()
        15 -> "%02x".format(p as Byte)
        16 -> {
            val candidate = p as NetworkCandidate
            // Returns null when no host passes the TLS check; otherwise it pairs the candidate
            // with its first host that passes.
            candidate.hosts.firstOrNull { it: String -> LinkUtils.isTlsHost(it) }?.let { it: String -> Pair(candidate, it) }
        }
        17 -> {
            // Masking with 0xff turns -1 into 255, which prints as "ff".
            val string = p as Byte
            "%02x".format(string.toInt() and 0xff)
        }
        18 -> (p as ReceiveState).copy(securityStage = SecurityStage.STREAMING)
        19 -> "%02x".format((p as Byte).toInt() and 0xff)
        20 -> {
            val packet = p as Packet2
            // True for video configuration packets or for any packet LinkUtils accepts as a config
            // packet.
            packet.kind == PacketType.VIDEO_CONFIGURATION || LinkUtils.isConfigPacket(packet)
        }
        21 -> {
            (p as Packet2).kind == PacketType.AUDIO_CONFIGURATION
        }
        22 -> "%02x".format((p as Byte).toInt() and 0xff)
        23 -> {
            val captureStatus = p as CaptureStatus
            // An error status is kept with its index reset to 0; any other status is replaced by a
            // fresh default.
            if (captureStatus.status == SenderState.ERROR) {
                captureStatus.copy(index = 0)
            } else CaptureStatus()
        }
        24 -> {
            H0.t.a(p as H0.j_2)
            Unit
        }
        25 -> (p as Pair<*, *>).first
        26 -> (p as ItemInfo).id
        27 -> {
            val onlineLutAsset = p as OnlineLutAsset
            "remote-${onlineLutAsset.assetId}"
        }
        28 -> {
            p as F.z_2
            val span = F.z_2.b
            // require throws IllegalArgumentException when the span is zero or negative.
            require(span > 0) { "The span value should be higher than 0" }
            F.d_2(span)
        }
        // Draws the content clipped to its left half.
        else -> {
            val scope = p as B0.J_2
            val halfWidth = l0.f_2.d(scope.g.e()) * 0.5f
            val height = l0.f_2.b(scope.e())
            val drawContext = scope.G()
            val previousSize = drawContext.j()
            // The value read before clipping is set back after drawing, so drawing after this
            // branch starts from it.
            drawContext.h().l()
            (drawContext.i as h5.j_2).v(0.0f, 0.0f, halfWidth, height, 1)
            scope.a()
            drawContext.h().i()
            drawContext.s(previousSize)
            Unit
        }
    }
}
