package app.ui2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.lut.ApplyEffect
import app.lut.PresetCache2
import app.lut.PresetSaveCoroutine
import app.lut.PreviewController
import app.lut.StudioPreset
import app.ui3.JsonOptionsParser
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds a studio preset from the current preview, the composition guide settings and the
 * appearance settings, and saves it.
 *
 * @property email preset store the result is saved to
 * @property appContext
 * @property options BCS entries stored with the preset
 * @property context text stored with the preset
 */
class SaveCompositionGuidesAction(
    private val email: PresetCache2,
    private val appContext: Context,
    private val options: List<Any>,
    private val context: MutableState<String>
) {
    /** Invoke */
    suspend operator fun invoke() {
        val str: String = context.value

        // Saving throws IllegalStateException while a preview import is in progress.
        check(!PreviewController.stateFlow.value.isImporting)

        val obj: SharedPreferences = appContext.getSharedPreferences("composition_guides", 0)

        // When nothing is stored or parsing yields null, this default configuration is used.
        val value4: GuideConfiguration = JsonOptionsParser.parseOptions(obj.getString("current.v1", null as String?)) ?: GuideConfiguration(0, 0, false, 0, 31)

        // The stored threshold is kept as an index into the selectable thresholds.
        val guideAnalysisSetup: GuideAnalysisSetup = GuideAnalysisSetup(obj.getInt("monitor.analysis.scope.v1", 0), obj.getBoolean("monitor.analysis.zebra.v1", false), obj.getBoolean("monitor.analysis.peaking.v1", false), listOf(179, 230, 242, 255).indexOf(obj.getInt("monitor.analysis.threshold.v1", 230)).let {
            // indexOf gives -1 for a value not in the list, which becomes index 0. For example,
            // 242 maps to 2, 200 maps to 0, and the default 230 maps to 1.
            if (it < 0) 0 else it
        }, obj.getBoolean("preview.fxaa.v1", false))

        val guideSessionMapping: String = GuideTransfer(value4, obj.getBoolean("preview.scanlines.v1", false), obj.getBoolean("preview.lcdGrid.v1", false), guideAnalysisSetup).toProtocolString()

        val obj2: SharedPreferences = appContext.getSharedPreferences("studio_appearance", 0)

        val value3 = PreviewController.stateFlow.value

        val selectedBuiltinId: String? = value3.selectedBuiltinId
        val str3: String = if (selectedBuiltinId == null) "" else selectedBuiltinId
        val displayName: String? = value3.displayName

        val cubeEntryHandle = PreviewController.currentEntry
        // The bytes are copied, so the preset never shares the entry's array. With no entry the
        // array is empty.
        val byteArray = cubeEntryHandle?.canonicalBytes?.copyOf() ?: ByteArray(0)
        val value2 = value3.strength

        // The CAS value comes from the composition guide preferences, not the appearance
        // preferences.
        val f: Float = obj.getFloat("preview.cas.v1", 0f)

        val value5: Int = obj2.getInt("studio.appearance.accent.v1", 0)
        val skin: Int = obj2.getInt("studio.appearance.skin.v1", 0)
        // Each save gets a new random id, so saving twice stores two presets with different ids.
        val value: String = UUID.randomUUID().toString()

        val preset = StudioPreset("EXAMPLE-APP/1", value, str, str3, displayName, byteArray, value2.toDouble(), guideSessionMapping, f.toDouble(), options, value5, skin)

        // The saved preset is the result of ApplyEffect, not the raw preset. The effect runs on
        // Default and the write runs on IO.
        val saved: StudioPreset = withContext(Dispatchers.Default) { ApplyEffect(preset)(this) }

        withContext(Dispatchers.IO) { PresetSaveCoroutine(null, saved, email)(this) }
    }
}
