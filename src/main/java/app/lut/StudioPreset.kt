/*
 * A preset record that checks all its fields before serializing to a JSON object, with the
 * canonical LUT bytes Base64-encoded and the output capped at 4,500,000 bytes.
 */
package app.lut

import app.ui3.GuideCodeParser
import com.brariria.capturestudio.capture.lut.CaptureListener
import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.UUID

data class StudioPreset(
    val format: String, val id: String, val name: String, val lookId: String, val lookName: String,
    val canonical: ByteArray, val strength: Double, val guideCode: String, val cas: Double,
    val bcs: List<Double>, val accent: Int, val skin: Int,
) { fun toJsonBytes(): ByteArray { validate(); return JSONObject().put("format", format).put("id", id).put("name", name)
        .put("lookId", lookId).put("lookName", lookName).put("canonical", Base64.getEncoder().encodeToString(canonical))
        .put("strength", strength).put("guideCode", guideCode).put("cas", cas).put("bcs", JSONArray(bcs))
        .put("accent", accent).put("skin", skin).toString().toByteArray().also { require(it.size <= 4_500_000) } }

    /**
     * Runs on every serialization; a failed require throws IllegalArgumentException, as does
     * UUID.fromString on a malformed id.
     */
    fun validate() {
        require(format == "EXAMPLE-STUDIO/1"); require(UUID.fromString(id).toString() == id)
        // The name must be non-blank, at most 192 UTF-8 bytes, with no C0 control characters or
        // DEL.
        require(name.isNotBlank() && name.toByteArray().size <= 192 && name.none { it.code < 0x20 || it.code == 0x7f })
        require(lookId.toByteArray().size <= 128 && lookName.toByteArray().size <= 192)
        require(strength.isFinite() && strength in 0.0..1.0); require(cas.isFinite() && cas in 0.0..1.0)
        // bcs holds exactly three finite values: the first in -0.5..0.5, the second in 0.5..2.0
        // and the third in 0.0..2.0.
        require(bcs.size == 3 && bcs.all { it.isFinite() }); require(bcs[0] in -0.5..0.5 && bcs[1] in 0.5..2.0 && bcs[2] in 0.0..2.0)
        require(accent in 0 until 6 && skin in 0 until 3)
        val guide = GuideCodeParser.parseGuideCode(guideCode)
        // The guide code must carry analysis and reprint to the identical string; when its fxaa
        // flag is set, cas must be exactly zero.
        require(guide != null && guide.analysis != null && guideCode == guide.toProtocolString() && (!guide.analysis.fxaa || cas <= 0.0))
        // An empty canonical array is allowed only with an empty lookId; otherwise the bytes go
        // through decodeLut and the result is discarded.
        if (canonical.isEmpty()) require(lookId.isEmpty()) else CaptureListener.decodeLut(null, canonical)
    }
}
