package app.lut

import android.content.Context
import app.lut.OnlineLutCatalog.sha256Hex
import app.lut2.ItemInfo
import com.brariria.capturestudio.capture.lut.CaptureListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The look applied to the preview: the selected LUT and its strength, the Pro colour grading and
 * the portrait settings, baked into one table for LutPreviewEffect, plus the state the LUT
 * screens show and the request counters of the jobs that load looks.
 */
object PreviewController {
    /** Runs the catalogue refresh and look loading jobs for the life of the process. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val stateFlow = MutableStateFlow(
        LutUiState(
            isCheckingCatalog = false,
            remoteLooks = emptyList(),
            catalogStatusRes = 0,
            displayName = "",
            selectedBuiltinId = null,
            strength = 1f,
            hasDraft = false,
            isDirty = false,
            isComparing = false,
            isImporting = false,
            outputIsActive = false,
            // The LUT screens always show this status: blank until a look loads or fails.
            statusRes = app.R.string.lut_status_none,
            portraitStrength = null,
            portraitPreparing = false,
            portraitAdjustments = PortraitAdjustments(),
        ),
    )

    /** The same state, under the name the catalogue refresh writes it by. */
    val controllerScope: MutableStateFlow<LutUiState> get() = stateFlow

    /** Id of the latest catalogue refresh; an older one finishing late is dropped. */
    @Volatile
    var pendingCount = 0L

    /** Id of the latest look load request. */
    @Volatile
    var requestId = 0L

    /** The selected LUT, or null for none. */
    @Volatile
    var activeLut: Prepared? = null

    @Volatile
    var activeLutId: String? = null

    /** The Pro colour grading applied on top of the LUT. */
    @Volatile
    var colorSpace: ProColorGrading = ProColorGrading.DEFAULT

    /** What recording and screenshots bake into their frames: the LUT, strength and portrait settings. */
    val renderState: LutOutputRecipe
        get() {
            val state = stateFlow.value
            return LutOutputRecipe(activeLut?.canonical, state.strength, state.portraitStrength, state.portraitAdjustments)
        }

    /**
     * Makes [prepared] the selected look, shown as [name]. [id] is its catalogue id; a
     * [privatePreset] (an imported file) has none. A look that is not [persist]ed stays a draft
     * until it is saved.
     */
    fun setLook(prepared: Prepared, name: String, id: String? = null, persist: Boolean = false, privatePreset: Boolean = false) {
        val previous = activeLut
        activeLut = prepared
        activeLutId = if (privatePreset) null else id
        stateFlow.value = stateFlow.value.copy(displayName = name, hasDraft = !persist, isDirty = !persist)
        reapply()
        // The preview draws from the baked copy, so the replaced table's bitmap is free.
        if (previous != null && previous !== prepared && !previous.bitmap.isRecycled) previous.bitmap.recycle()
    }

    /**
     * Loads the built-in look [item] from the app's assets (its canonical LUT, checked against its
     * SHA-256) and selects it at its default strength; [onLoaded] runs once it is on the preview.
     * A tap during a load does nothing, and a newer request drops this one's result.
     */
    fun requestLook(context: Context, item: ItemInfo, onLoaded: () -> Unit) {
        if (stateFlow.value.isImporting) return
        val id = requestId + 1L
        requestId = id
        stateFlow.value = stateFlow.value.copy(isImporting = true)
        val appContext = context.applicationContext
        scope.launch {
            // Holds the bitmap only while this request still owns it.
            var prepared: Prepared? = null
            try {
                prepared = withContext(Dispatchers.IO) {
                    val bytes = appContext.assets.open(item.fileName).use { it.readBytes() }
                    check(bytes.sha256Hex() == item.sha256) { "lut_asset_hash_mismatch" }
                    LutPreviewEffect.packLut(CaptureListener.decodeLut(null, bytes))
                }
                if (id != requestId) return@launch
                val resId = appContext.resources.getIdentifier(item.name.replace('.', '_'), "string", appContext.packageName)
                stateFlow.value = stateFlow.value.copy(strength = item.defaultStrength, selectedBuiltinId = item.id)
                setLook(prepared, if (resId != 0) appContext.getString(resId) else item.name, item.id, persist = true)
                prepared = null
                onLoaded()
            } catch (e: Exception) {
                if (id == requestId) showLoadError()
            } finally {
                prepared?.bitmap?.let { if (!it.isRecycled) it.recycle() }
                clearLoadingIfCurrent(id)
            }
        }
    }

    /** Shows the string [resId] as the LUT screen's status. */
    fun showMessage(resId: Int) {
        stateFlow.value = stateFlow.value.copy(statusRes = resId)
    }

    /** Shows that the look could not be loaded onto the preview's renderer. */
    fun showLoadError() {
        showMessage(app.R.string.image_load_failed)
    }

    /** Ends the loading state, unless a newer request took over. */
    fun clearLoadingIfCurrent(id: Long) {
        if (id == requestId) stateFlow.value = stateFlow.value.copy(isImporting = false)
    }

    /** Drops the selected LUT; the grading and portrait settings stay on the preview. */
    fun clearLut() {
        activeLut = null
        activeLutId = null
        stateFlow.value = stateFlow.value.copy(displayName = "", selectedBuiltinId = null)
        reapply()
    }

    /**
     * Bakes the LUT at its strength and the Pro grading into one table and applies it with the
     * portrait settings. With nothing to show, the preview goes back to neutral. Returns false
     * when the GPU refused the look.
     */
    fun reapply(): Boolean {
        val state = stateFlow.value
        val lut = activeLut
        val grading = colorSpace
        val hasLut = lut != null && state.strength > 0f
        val hasPortrait = (state.portraitStrength ?: 0f) > 0f || state.portraitAdjustments.hasAdjustments()
        if (!hasLut && grading.isIdentity() && !hasPortrait) {
            LutPreviewEffect.reset()
            stateFlow.value = state.copy(outputIsActive = false)
            return true
        }
        val baked = CaptureListener.applyAdjustment(lut?.canonical, state.strength, LutHostAdjustment.DEFAULT, grading)
        // The strength is already in the baked table, so it is drawn at full intensity.
        val applied = LutPreviewEffect.applyLut(LutPreviewEffect.packLut(baked), 1f, state.portraitStrength, state.portraitAdjustments)
        stateFlow.value = stateFlow.value.copy(outputIsActive = applied)
        return applied
    }
}
