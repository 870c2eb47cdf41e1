/*
 * Drives the preview's colour grading for registered TextureViews. packLut turns a 3D colour table
 * into a tiled half-float bitmap plus byte forms, and applyLut stores strength and adjustments and
 * builds the LUT RenderEffect. applyEffect composes, per view, a chain of LUT, portrait shader and
 * a sharpen or antialias stage, and falls back to the enhancement chain when none of these is
 * active. Below API 33 the LUT goes to ColorPreviewRenderer as legacy pixels instead. All state
 * lives in this singleton and is shared by every view, and views must go through attachView before
 * effects reach them.
 */
package app.lut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.os.Build
import android.util.Half
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.Toast
import app.R
import app.android.CoerceUtils
import app.enhance.EnhancementController
import app.diagnostics.PreviewDiagnostics
import app.enhance.EnhancerUtils
import app.enhance.ViewEffectCache
import app.render.ShaderFactory
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.WeakHashMap
import kotlin.math.ceil
import kotlin.math.sqrt

object LutPreviewEffect {
    val cachedEffectValues = PreviewDiagnostics()
    /**
     * Views registered via attachView; weak keys let a view be collected without detachView, and
     * every access here takes a lock on the set itself.
     */
    val views: MutableSet<TextureView> = Collections.newSetFromMap(WeakHashMap<TextureView, Boolean>())

    // Views that already carry the attach/layout listeners.
    val listenedViews: MutableSet<TextureView> =
        Collections.newSetFromMap(WeakHashMap<TextureView, Boolean>())

    /**
     * LUT RenderEffect built by applyLut on API 33 and later; it is the innermost stage of each
     * view's chain, and null means no LUT stage.
     */
    var cachedEffect: RenderEffect? = null

    /**
     * Effective LUT strength; together with gradingParams it decides isEffectActive, and it goes
     * back to 0 on every revert to neutral.
     */
    var lutStrength = 0f

    var gradingParams = PortraitAdjustments()

    /**
     * Set after the first throwaway 16×16 portrait shader compile in applyLut, so the warm-up runs
     * only once for this singleton.
     */
    var shaderWarmed = false

    /**
     * The setters keep casStrength and fxaaEnabled exclusive: a positive CAS turns FXAA off, and
     * enabling FXAA zeroes CAS. The initialized flags make attachView read saved preferences only
     * until a setter has succeeded.
     */
    var casStrength = 0f
    var fxaaEnabled = false
    var casInitialized = false
    var fxaaInitialized = false

    /**
     * Per-view shader caches tagged with the width and height they were built for; applyEffect
     * rebuilds an entry once the view's size no longer matches, and the setters clear casEffects
     * so a new setting takes effect.
     */
    val casEffects = WeakHashMap<TextureView, SpatialCache>()
    val lutEffects = WeakHashMap<TextureView, PortraitCache>()
    val viewStates = WeakHashMap<TextureView, TextureLutPreview>()

    fun attachView(view: TextureView) {
        // Restores FXAA only when the saved CAS strength is not positive, since the two stages
        // exclude each other.
        if (!fxaaInitialized) {
            val prefs = view.context.applicationContext.getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
            val saved = prefs.getBoolean("preview.fxaa.v1", false)
            setFxaaEnabled(view.context, saved && prefs.getFloat("preview.cas.v1", 0f) <= 0f)
        }
        // Below API 33 the saved CAS strength is restored only when the ColorPreviewRenderer path
        // is supported, the same condition setCasStrength checks.
        if (android.os.Build.VERSION.SDK_INT < 33) {
            if (ColorPreviewRenderer.isSupported()) {
                loadCasStrength(view.context)
            }
        } else {
            loadCasStrength(view.context)
        }
        synchronized(views) { views.add(view) }
        // One TextureLutPreview per view, created on first attach; its callback runs applyEffect
        // on the view it is given.
        val state = synchronized(viewStates) {
            viewStates.getOrPut(view) {
                TextureLutPreview(view) { v -> applyEffect(v) }
            }
        }
        state.setActive(isEffectActive())
        // add returns false for a view seen before, so the listeners go on once per instance;
        // detachView leaves the view in this set, so reattaching doesn't stack listeners.
        if (listenedViews.add(view)) {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Reapplies once a window is attached, since applyEffect returns early for
                    // views that are not attached yet.
                    if (android.os.Build.VERSION.SDK_INT >= 31) {
                        applyEffect(v as TextureView)
                        v.post { v.invalidate() }
                    }
                }
                override fun onViewDetachedFromWindow(v: View) {}
            })
            view.addOnLayoutChangeListener { v, l, t, r, b, oL, oT, oR, oB ->
                if (android.os.Build.VERSION.SDK_INT >= 31) {
                    val newWidth = r - l
                    val newHeight = b - t
                    val oldWidth = oR - oL
                    val oldHeight = oB - oT
                    // Only a size change matters, because cached portrait and spatial shaders are
                    // keyed by width and height; for example, 1080×1440 turning into 1440×1080
                    // triggers a rebuild, while a pure move does not.
                    if (newWidth != oldWidth || newHeight != oldHeight) {
                        applyEffect(v as TextureView)
                    }
                }
            }
        }
        // Applies immediately as well, and the posted invalidate forces a redraw on the next
        // frame.
        applyEffect(view)
        view.post { view.invalidate() }
    }

    fun detachView(view: TextureView) {
        // Drops the view from every per-view cache and deactivates its state; on API 33 and later,
        // EnhancerUtils also releases the view.
        synchronized(viewStates) { viewStates.remove(view) }?.setActive(false)
        synchronized(views) { views.remove(view) }
        lutEffects.remove(view)
        casEffects.remove(view)
        EnhancementController.viewSessions.remove(view)
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            EnhancerUtils.releaseView(view)
        }
    }

    /**
     * Returns to neutral by clearing the legacy renderer's LUT, zeroing strength and adjustments,
     * deactivating all states and dropping the portrait shaders, then reapplying so views lose the
     * LUT stage. Spatial caches are kept because CAS and FXAA do not depend on the LUT.
     */
    fun reset() {
        ColorPreviewRenderer.setLutStyle(null)
        cachedEffect = null
        lutStrength = 0f
        gradingParams = PortraitAdjustments()
        // Copies the values under the lock so that setActive runs without holding it.
        val states = synchronized(viewStates) { viewStates.values.toList() }
        states.forEach { it.setActive(false) }
        lutEffects.clear()
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            getAttachedViews().forEach { applyEffect(it) }
        }
    }

    /**
     * Any portrait adjustment alone keeps the preview active, even with a LUT strength of 0.
     */
    fun isEffectActive(): Boolean = lutStrength > 0f || gradingParams.hasAdjustments()

    fun getAttachedViews(): List<TextureView> = synchronized(views) { views.toList() }

    fun getViewValues(view: TextureView) =
        synchronized(viewStates) { viewStates[view]?.regions() ?: emptyList() }

    // Lays the 3D table out as a grid of 2D slices and also builds the canonical binary form.
    fun packLut(lut: ColorLut3D): Prepared {
        // Slices go into a near-square grid: for size 17, tiles = ceil(√17) = 5 across and rows =
        // (17 + 4) / 5 = 4, giving an 85×68 bitmap whose 3 unused tiles stay opaque black.
        val size = lut.size
        val tiles = ceil(sqrt(size.toDouble())).toInt()
        val rows = (size + tiles - 1) / tiles
        val width = size * tiles
        val height = size * rows

        // Widens the packed RGB table to RGBA with alpha 1, four floats per entry; the loop reads
        // three floats at a time, so the table length must be a multiple of three.
        val rgb = FloatArray((lut.table.size / 3) * 4)
        var rgbIndex = 0
        var providerIndex = 0
        while (providerIndex < lut.table.size) {
            rgb[rgbIndex++] = lut.table[providerIndex++]
            rgb[rgbIndex++] = lut.table[providerIndex++]
            rgb[rgbIndex++] = lut.table[providerIndex++]
            rgb[rgbIndex++] = 1f
        }

        val legacyRgba = FloatArray(width * height * 4)
        for (alphaIndex in 0 until width * height) {
            legacyRgba[alphaIndex * 4 + 3] = 1f
        }

        // Red varies fastest in the source, then green, then blue: each blue value picks a tile,
        // red gives x and green gives y inside it. For size 17, blue 7 lands in tile (2, 1), and
        // red 3 with green 4 goes to pixel (37, 21).
        for (blue in 0 until size) {
            val tileX = blue % tiles
            val tileY = blue / tiles
            for (green in 0 until size) {
                for (red in 0 until size) {
                    val source = ((blue * size + green) * size + red) * 4
                    val px = tileX * size + red
                    val py = tileY * size + green
                    val target = (py * width + px) * 4
                    legacyRgba[target] = rgb[source]
                    legacyRgba[target + 1] = rgb[source + 1]
                    legacyRgba[target + 2] = rgb[source + 2]
                }
            }
        }

        // Eight bytes per pixel hold four half floats in native order; rewind sets the position
        // back to 0 so the copy into the RGBA_F16 bitmap starts at the first pixel.
        val halfFloatBuffer = ByteBuffer.allocateDirect(width * height * 8)
            .order(ByteOrder.nativeOrder())
        for (value in legacyRgba) {
            halfFloatBuffer.putShort(Half.toHalf(value))
        }
        halfFloatBuffer.rewind()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGBA_F16)
        bitmap.copyPixelsFromBuffer(halfFloatBuffer)

        // Little-endian binary form: an eight-byte signature, version 1 and the size as shorts,
        // then domain minimum and maximum as three floats each, then every table float. The header
        // is 8 + 2 + 2 + 24 = 36 bytes, hence the + 36.
        val canonicalBytes = ByteBuffer.allocate(lut.table.size * 4 + 36).order(ByteOrder.LITTLE_ENDIAN)
        canonicalBytes.put(byteArrayOf(74, 68, 76, 85, 84, 49, 0, 0))
        canonicalBytes.putShort(1)
        canonicalBytes.putShort(lut.size.toShort())
        listOf(lut.domainMinimum, lut.domainMaximum).forEach { domain ->
            canonicalBytes.putFloat(domain.red)
            canonicalBytes.putFloat(domain.green)
            canonicalBytes.putFloat(domain.blue)
        }
        lut.table.forEach { canonicalBytes.putFloat(it) }

        // Each channel is clamped to [0, 1] and rounded to 0..255; for example, 0.5 gives 128,
        // which reads as -128 when the byte is taken as signed. These bytes feed the pre-33
        // renderer in applyLut.
        val legacyBytes = ByteArray(legacyRgba.size) { index ->
            (CoerceUtils.clamp(legacyRgba[index], 0f, 1f) * 255f + 0.5f).toInt().toByte()
        }

        return Prepared(
            canonical = lut,
            canonicalBytes = canonicalBytes.array(),
            bitmap = bitmap,
            dimension = size,
            tilesAcross = tiles,
            domainMinimum = lut.domainMinimum,
            domainMaximum = lut.domainMaximum,
            legacyPixels = legacyBytes,
        )
    }

    /**
     * Returns whether a LUT effect now exists; below API 33 it hands the legacy form to
     * ColorPreviewRenderer instead, and a rejected shader resets everything to neutral and returns
     * false.
     */
    fun applyLut(
        prepared: Prepared,
        intensity: Float,
        effectiveStrength: Float?,
        adjustments: PortraitAdjustments,
    ): Boolean {
        gradingParams = adjustments.clamped()
        // An explicit effectiveStrength is passed with a factor of 1; otherwise the table's gamma
        // and the requested intensity go to the same helper.
        val calculatedStrength = if (effectiveStrength != null) {
            PortraitShaders.effectiveStrength(effectiveStrength, 1f)
        } else {
            PortraitShaders.effectiveStrength(prepared.canonical.gamma, intensity)
        }

        // Legacy path: no RenderEffect is built, and ColorPreviewRenderer gets the pixels, tiling,
        // domain, clamped intensity, strength and adjustments, with the call reporting true
        // unconditionally.
        if (android.os.Build.VERSION.SDK_INT < 33) {
            lutStrength = calculatedStrength
            val states = synchronized(viewStates) { viewStates.values.toList() }
            states.forEach { it.setActive(isEffectActive()) }
            ColorPreviewRenderer.setLutStyle(
                LutStyle(prepared.legacyPixels, prepared.bitmap.width, prepared.bitmap.height, prepared.dimension, prepared.tilesAcross, prepared.domainMinimum, prepared.domainMaximum, CoerceUtils.clamp(intensity, 0f, 1f), calculatedStrength, gradingParams)
            )
            return true
        }

        return try {
            // Compiles the portrait shader once on a 16×16 extent before the LUT state is
            // committed, so a failing compile lands in the catch blocks below.
            if (calculatedStrength > 0f || gradingParams.hasAdjustments()) {
                if (!shaderWarmed) {
                    ShaderFactory.toRenderEffect(createPortraitShader(calculatedStrength, 16, 16))
                    shaderWarmed = true
                }
            }
            // cachedEffect and lutStrength must both be set before the loop, since applyEffect
            // reads them for every view.
            cachedEffect = buildLutEffect(prepared, CoerceUtils.clamp(intensity, 0f, 1f))
            lutStrength = calculatedStrength
            getAttachedViews().forEach {
                applyEffect(it)
                it.post { it.invalidate() }
            }
            cachedEffect != null
        } catch (error: IllegalArgumentException) {
            Log.w("LutPreviewEffect", "GPU LUT shader rejected; reverting to Neutral", error)
            reset()
            false
        } catch (error: IllegalStateException) {
            Log.w("LutPreviewEffect", "GPU LUT state unavailable; reverting to Neutral", error)
            reset()
            false
        }
    }

    /**
     * Binds the tiled bitmap with CLAMP tiling, so samples at the bitmap's edge don't wrap, along
     * with uniforms for tile geometry, strength and input domain.
     */
    fun buildLutEffect(prepared: Prepared, intensity: Float): RenderEffect = ShaderFactory.createLutShader().run {
        ShaderFactory.setLutBuffer(this, BitmapShader(prepared.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        ShaderFactory.setDimension(this, prepared.dimension.toFloat())
        ShaderFactory.setTilesAcross(this, prepared.tilesAcross.toFloat())
        ShaderFactory.setStrength(this, intensity)
        ShaderFactory.setDomainMinimum(this, prepared.domainMinimum.red, prepared.domainMinimum.green, prepared.domainMinimum.blue)
        ShaderFactory.setDomainMaximum(this, prepared.domainMaximum.red, prepared.domainMaximum.green, prepared.domainMaximum.blue)
        ShaderFactory.toRenderEffect(this)
    }

    /**
     * Builds a portrait shader at width×height using the current gradingParams; the landmark
     * uniforms start cleared and applyEffect fills them per view.
     */
    fun createPortraitShader(strength: Float, width: Int, height: Int): RuntimeShader {
        app.lut.ShaderFactory.noOp()
        return ShaderFactory.createShader(PortraitShaders.agslSource).apply {
            ShaderFactory.setExtent(this, width.toFloat(), height.toFloat())
            ShaderFactory.setAmount(this, strength)
            app.lut.ShaderFactory.setSkinLift(this, gradingParams.lift)
            app.lut.ShaderFactory.setSkinWarmth(this, gradingParams.warmth)
            app.lut.ShaderFactory.setSkinContrast(this, gradingParams.contrast)
            app.lut.ShaderFactory.setSkinRosiness(this, gradingParams.rosiness)
            PortraitShader.landmarkKeys.forEach { ShaderFactory.clearUniform(this, it) }
        }
    }

    /**
     * Composes a view's RenderEffect from the LUT, the portrait stage over it and a sharpen or
     * antialias stage over that, and uses the enhancement chain only when all of these are absent.
     */
    fun applyEffect(view: TextureView) {
        // Activity is updated before the API check, so views below API 31, which get no
        // RenderEffect, still track whether grading is on.
        synchronized(viewStates) { viewStates[view] }?.setActive(isEffectActive())
        if (android.os.Build.VERSION.SDK_INT < 31) return
        // Views that are not attached or not hardware-accelerated can't take a RenderEffect yet;
        // the attach listener calls back here later.
        if (!view.isAttachedToWindow || !view.isHardwareAccelerated) {
            Log.d("LutPreviewEffect", "LUT view not ready; waiting for attached hardware surface")
            return
        }

        var effect: RenderEffect? = cachedEffect
        if (android.os.Build.VERSION.SDK_INT >= 33 && effect != null && isEffectActive() && view.width > 0 && view.height > 0) {
            try {
                // Reuses the view's portrait shader when its size matches; otherwise builds one at
                // the current size and caches it.
                val portraitKey = lutEffects[view]?.takeIf { it.width == view.width && it.height == view.height }
                    ?: PortraitCache(
                        view.width,
                        view.height,
                        createPortraitShader(lutStrength, view.width, view.height)
                    ).also { lutEffects[view] = it }
                val shader = portraitKey.shader
                // Uniforms are rewritten on every call because strength, adjustments and region
                // corners can change without any size change.
                ShaderFactory.setAmount(shader, lutStrength)
                app.lut.ShaderFactory.setSkinLift(shader, gradingParams.lift)
                app.lut.ShaderFactory.setSkinWarmth(shader, gradingParams.warmth)
                app.lut.ShaderFactory.setSkinContrast(shader, gradingParams.contrast)
                app.lut.ShaderFactory.setSkinRosiness(shader, gradingParams.rosiness)
                val regionValues = PortraitShader.flattenRegionCorners(getViewValues(view))
                // Each landmark key takes the value at the same position in the flattened corner
                // list.
                PortraitShader.landmarkKeys.forEachIndexed { index, key ->
                    shader.setFloatUniform(key, regionValues[index])
                }
                // createChainEffect applies the inner LUT effect first and runs the portrait
                // shader on its output.
                effect = RenderEffect.createChainEffect(ShaderFactory.toRenderEffect(shader), effect)
            } catch (error: RuntimeException) {
                Log.w("LutPreviewEffect", "Portrait GPU stage unavailable; reverting to Neutral", error)
                cachedEffect = null
                lutStrength = 0f
                gradingParams = PortraitAdjustments()
                lutEffects.clear()
                getAttachedViews().forEach {
                    it.setRenderEffect(null)
                    it.invalidate()
                }
                LutFallback.notifyReverted()
                return
            }
        }

        // Sharpening is chosen over antialiasing whenever casStrength is positive.
        if (Build.VERSION.SDK_INT >= 33 && (fxaaEnabled || casStrength > 0f) && view.width > 0 && view.height > 0) {
            val spatialEffect = casEffects[view].takeIf {
                it != null && it.width == view.width && it.height == view.height
            } ?: run {
                val newEffect = if (casStrength > 0f) {
                    ShaderFactory.toRenderEffect(app.lut.ShaderFactory.createSharpenShader().apply {
                        ShaderFactory.setExtent(this, view.width.toFloat(), view.height.toFloat())
                        ShaderFactory.setAmount(this, casStrength)
                    })
                } else {
                    ShaderFactory.toRenderEffect(app.lut.ShaderFactory.createAntialiasShader().apply {
                        ShaderFactory.setExtent(this, view.width.toFloat(), view.height.toFloat())
                    })
                }
                SpatialCache(view.width, view.height, newEffect).also {
                    casEffects[view] = it
                }
            }
            // The spatial stage is outermost, so it processes the already graded image.
            effect = if (effect != null) {
                RenderEffect.createChainEffect(spatialEffect.effect, effect) ?: spatialEffect.effect
            } else {
                spatialEffect.effect
            }
        }

        // Nothing else is active: fall back to the enhancement chain, cached per view size and profile generation.
        if (effect == null && Build.VERSION.SDK_INT >= 33) {
            var enhancement: RenderEffect? = null
            val profile = EnhancementController.currentProfile
            // chainUnavailable is set below when a build throws, and this block is then skipped
            // until the flag is cleared.
            if (profile.enabled && EnhancementController.isAvailable() && !EnhancementController.chainUnavailable && Build.VERSION.SDK_INT >= 33) {
                // Views that EnhancerUtils already enhances are left to it, and refreshAll below
                // updates them.
                if (!EnhancerUtils.isViewEnhancing(view)) {
                    val width = view.width
                    val height = view.height
                    if (width > 0 && height > 0) {
                        val generation = EnhancementController.generation.get()
                        // A session is reused only when size and generation both match, so bumping
                        // EnhancementController.generation invalidates every view's cached chain
                        // at once.
                        val cached = EnhancementController.viewSessions[view]?.takeIf {
                            it.width == width && it.height == height && it.epoch == generation
                        }
                        if (cached != null) {
                            enhancement = cached.effect
                        } else {
                            try {
                                val created = EnhancementController.buildRenderEffect(profile, width.toFloat(), height.toFloat())
                                if (created != null) {
                                    EnhancementController.viewSessions[view] = ViewEffectCache(width, height, generation, created)
                                    enhancement = created
                                }
                            } catch (error: RuntimeException) {
                                Log.w(
                                    "PreviewEnhancementV21",
                                    "V2.1 AGSL enhancement chain unavailable; bypassing cleanly to raw preview",
                                    error
                                )
                                // Drops all sessions along with setting the flag, so later calls
                                // show the raw preview.
                                EnhancementController.chainUnavailable = true
                                EnhancementController.viewSessions.clear()
                            }
                        }
                    }
                }
            }
            effect = enhancement
        }
        if (android.os.Build.VERSION.SDK_INT >= 33 && EnhancerUtils.isViewEnhancing(view)) {
            EnhancerUtils.refreshAll()
        }
        // A null effect removes any earlier RenderEffect from the view.
        view.setRenderEffect(effect)
        view.invalidate()
    }

    /**
     * Iterates a snapshot so the lock isn't held while applyEffect runs.
     */
    fun reapplyAll() { synchronized(views) { views.toList() }.forEach { applyEffect(it) } }

    fun loadCasStrength(context: Context) {
        // Skipped once a strength has been set successfully; a non-finite saved value becomes 0,
        // and others are clamped to [0, 1], so a stored 1.7 loads as 1.
        if (casInitialized) return
        val prefs = context.applicationContext.getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
        val saved = prefs.getFloat("preview.cas.v1", 0f)
        val clamped = if (saved.isFinite()) CoerceUtils.clamp(saved, 0f, 1f) else 0f
        setCasStrength(context, clamped)
    }

    /**
     * Returns false with nothing changed for out-of-range input, or for a positive value when
     * legacy rendering is unsupported; on success the strength is also mirrored to
     * ColorPreviewRenderer and persisted.
     */
    fun setCasStrength(context: Context, value: Float): Boolean {
        if (!value.isFinite() || value < 0f || value > 1f) return false
        // Only a positive strength needs the renderer, so 0 passes this check.
        if (value > 0f && Build.VERSION.SDK_INT < 33 && !ColorPreviewRenderer.isSupported()) {
            Toast.makeText(context, R.string.lut_equalizer_unavailable, Toast.LENGTH_SHORT).show()
            return false
        }
        // Snapshot for rollback if compiling or reapplying throws.
        val prev = casStrength
        val prevFxaa = fxaaEnabled
        return try {
            if (value > 0f && Build.VERSION.SDK_INT >= 33) {
                ShaderFactory.toRenderEffect(app.lut.ShaderFactory.createSharpenShader().apply {
                    ShaderFactory.setExtent(this, 16f, 16f)
                    ShaderFactory.setAmount(this, value)
                })
            }
            casStrength = value
            // A positive CAS turns FXAA off, and the stored FXAA flag is rewritten below to match.
            if (value > 0f) fxaaEnabled = false
            casEffects.clear()
            synchronized(views) { views.toList() }.forEach { applyEffect(it) }
            casInitialized = true
            ColorPreviewRenderer.casSharpness = casStrength
            ColorPreviewRenderer.fxaaEnabled = fxaaEnabled
            val prefs = context.applicationContext.getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
            prefs.edit().putFloat("preview.cas.v1", casStrength).putBoolean("preview.fxaa.v1", fxaaEnabled).apply()
            true
        } catch (e: RuntimeException) {
            casStrength = prev
            fxaaEnabled = prevFxaa
            casEffects.clear()
            synchronized(views) { views.toList() }.forEach {
                // A view whose rebuild throws again falls back to the bare LUT effect.
                try { applyEffect(it) } catch (e: RuntimeException) { it.setRenderEffect(cachedEffect) }
            }
            Log.w("LutPreviewEffect", "CAS GPU shader unavailable", e)
            Toast.makeText(context, R.string.lut_equalizer_unavailable, Toast.LENGTH_SHORT).show()
            false
        }
    }

    /**
     * Test-compiles the antialias shader before committing; enabling forces CAS to 0 in memory, in
     * the renderer and in preferences, so a restart doesn't restore both.
     */
    fun setFxaaEnabled(context: Context, enabled: Boolean): Boolean {
        return try {
            if (enabled && Build.VERSION.SDK_INT >= 33) {
                ShaderFactory.toRenderEffect(app.lut.ShaderFactory.createAntialiasShader().apply { ShaderFactory.setExtent(this, 16f, 16f) })
            }
            fxaaEnabled = enabled
            fxaaInitialized = true
            if (enabled) {
                casStrength = 0f
                ColorPreviewRenderer.casSharpness = 0f
                context.applicationContext
                    .getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
                    .edit()
                    .putFloat("preview.cas.v1", 0f)
                    .apply()
            }
            // Spatial caches are dropped so applyEffect builds the antialias stage, or none,
            // instead of reusing a stale sharpen effect.
            casEffects.clear()
            ColorPreviewRenderer.fxaaEnabled = enabled
            synchronized(views) { views.toList() }.forEach { applyEffect(it) }
            context.applicationContext
                .getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("preview.fxaa.v1", enabled)
                .apply()
            true
        } catch (error: RuntimeException) {
            Log.w("LutPreviewEffect", "FXAA GPU shader unavailable", error)
            // On failure FXAA stays off in memory, in the renderer and in preferences.
            fxaaEnabled = false
            ColorPreviewRenderer.fxaaEnabled = false
            context.applicationContext
                .getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("preview.fxaa.v1", false)
                .apply()
            Toast.makeText(context, R.string.lut_fxaa_unavailable, Toast.LENGTH_SHORT).show()
            synchronized(views) { views.toList() }.forEach { applyEffect(it) }
            false
        }
    }

    fun setViewGeneration(view: TextureView, generation: () -> Any?) {
        // Only views given a state by attachView are affected; for any other view the call does
        // nothing.
        synchronized(viewStates) { viewStates[view] }?.clock = generation
    }
}
