/*
 * Runs one of many small jobs picked by kind, casting target and payload to whatever that branch
 * expects, so one Runnable type can be posted to handlers, executors and render threads across
 * capture, playback, export and GL code. Several branches come in pairs. Kind 10 builds the GLES3
 * enhancement bridge on a DeviceRecord and kind 11 tears it down. Kind 15 (initGlSurface) builds
 * the GLES2 colour preview on a ColorPreviewRenderer and kind 14 tears it down, and a failed kind
 * 15 queues kind 14 itself. The GL deletions in each teardown assume the context made current by
 * the matching setup is current on the calling thread. The other branches are one-shot hand-offs:
 * delivering results, swapping surfaces, setting thread policy and feeding event holders.
 */
package app.replay

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.usb.UsbManager
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.StrictMode
import android.util.Log
import android.view.Surface
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.usb.USBMonitor
import app.R
import app.camera.CameraEngineTask
import app.capture.SwitchTask
import app.capture.api.CaptureListener
import app.capture.api.CrashEvent
import app.capture.events.EventHolder
import app.capture.events.EventQueue
import app.capture3.HighlightShadowRecorder
import app.capture3.UpdateProgress
import app.capture3.UpdateStatus
import app.capture3.UvcEngine
import app.concurrent.PriorityRunner
import app.concurrent.ResultHolder
import app.director.DirectorController
import app.director.RtmpPublisher
import app.enhance.BridgeTask
import app.enhance.DeviceRecord
import app.enhance.EnhancementController
import app.enhance.FrameListener
import app.enhance.Gles3DeviceGateState
import app.enhance.PostProcessPlanner
import app.enhance.SmoothingMode
import app.enhance.UpscalerProfile
import app.events.CallbackTask
import app.export.ExportCallback
import app.extractor.FixedDurationSeekMap
import app.extractor.SeekSource
import app.fonts.FontCallback
import app.lut.ColorPreviewRenderer
import app.lut.FrameAvailableListener
import app.lut.LutStyle
import app.lut.SurfaceRedrawTask
import app.media.DirectorState
import app.output.RenderTarget
import app.playback.SessionHolder
import app.playback.StateChangeEvent
import app.render.RenderGuard
import app.scope.ResumeListener
import app.session.Session
import app.session.SessionTask
import app.source.ExtractorOutput
import app.source.SeekWrapper
import app.source.Source
import app.task.PostedCallback
import app.tasks.AwaitResult
import media.InflateUtil
import app.util.StateChecks
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The kind picks the branch, and target and payload are cast with unchecked as-casts inside it. A
 * kind paired with the wrong object types compiles but fails at run time with a cast exception
 * when run is called, so every construction site must match the types its branch expects.
 */
class TaskRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {

    /**
     * Builds the kind-7 job that closes a camera and its USB control block. The engine argument is
     * accepted but not stored, so only camera and controlBlock reach run.
     */
    constructor(engine: UvcEngine, camera: CameraUVC?, controlBlock: USBMonitor.UsbControlBlock?) : this(7, camera, controlBlock)

    override fun run() {
        when (this.kind) {
            // Reports an analytics event for the period currently being read. The empty
            // synchronized block makes this thread wait until any other thread has left the
            // holder's monitor before it goes on.
            0 -> {
                val merger = this.target as ContractMerger
                val holder = this.payload as SessionHolder
                synchronized(holder) { }
                val sessionOutput = merger.output
                val apiLevel = InflateUtil.apiLevel
                val analytics = sessionOutput.session.analytics
                // The event context comes from the reading period, cast to Source, so this branch
                // needs a period tracker that is currently reading a Source.
                analytics.sendEvent(analytics.eventContextFor(analytics.periodTracker.readingPeriod as Source), 1013, androidx.camera.core.internal.b_2(10))
            }
            1 -> {
                val result = this.payload as TaskResult
                val callback = this.target as ExportCallback
                // The result is forwarded as an EventDispatchTask of kind 2 on the dispatcher's
                // handler. When that handler is null, the post is skipped and the result is
                // dropped without any error.
                val onResource = (callback.owner as EntitlementSnapshot).dispatcher
                onResource.handler?.post(EventDispatchTask(onResource, result, 2))
            }
            2 -> {
                val task = this.payload as Runnable
                val guard = this.target as RenderGuard
                // The finally block calls guard.done() even when the wrapped task throws, so a
                // RenderGuard waiting on completion is released either way. The exception still
                // propagates to the caller.
                try {
                    task.run()
                } finally {
                    guard.done()
                }
            }
            3 -> {
                val callback = this.payload as () -> Unit
                (this.target as HighlightShadowRecorder).pendingCount.decrementAndGet()
                try {
                    callback.invoke()
                } catch (e: Exception) {
                    android.support.v4.media.session.a_2.B("sample skipped: ", e.message, "HighlightShadow")
                }
            }
            4 -> {
                // Wraps the error text in a FAILED UpdateProgress and hands it to the target
                // callback on whichever thread runs this job.
                val error = this.payload as String
                val progress = UpdateProgress(error, UpdateStatus.FAILED, 6)
                (this.target as (UpdateProgress) -> Unit).invoke(progress)
            }
            5 -> {
                // Resolves the lock-restore message from the given Context's resources at run
                // time, so the text follows the current locale, then passes it to the target
                // callback.
                val message = (this.payload as Context).getString(R.string.lock_restore_invoked)
                (this.target as (String) -> Unit).invoke(message)
            }
            6 -> {
                val engine = this.target as UvcEngine
                // The discovery generation is read before the USB device list is enumerated and
                // travels with the result to the main thread. This lets the receiving task tell
                // results of an older discovery pass from those of a newer one.
                val startedForGeneration = engine.discoveryGeneration.get()
                // The safe cast yields null when the USB system service is missing or of another
                // type. That case only logs and posts nothing back.
                val generation = engine.appContext.getSystemService("usb") as? UsbManager
                if (generation == null) {
                    Log.e("UvcEngine", "forceDiscoverDevices: USB service unavailable")
                } else {
                    val discovered = try {
                        // toList copies the device map's values into a new list, so the list
                        // handed to the main thread does not change if the USB manager's map is
                        // updated later.
                        generation.deviceList.values.toList()
                    } catch (e: Exception) {
                        android.support.v4.media.session.a_2.B("forceDiscoverDevices: USB enumeration failed: ", e.message, "UvcEngine")
                        // This return leaves run entirely, so a failed enumeration posts nothing
                        // to the main thread and the caller gets no device list.
                        return
                    }
                    Log.i("UvcEngine", "forceDiscoverDevices: found ${discovered.size} USB device(s) off main thread")
                    // Enumeration happens on the thread running this job, and the device list is
                    // handed to CameraEngineTask kind 2 on the main handler together with the
                    // client and the generation read earlier.
                    engine.mainHandler.post(CameraEngineTask(startedForGeneration, 2, engine, this.payload as MultiCameraClient, discovered))
                }
            }
            7 -> {
                (this.target as CameraUVC?)?.let { runCatching { it.closeCamera() } }
                (this.payload as USBMonitor.UsbControlBlock?)?.let { runCatching { it.close() } }
            }
            8 -> {
                val typeface = this.payload as Typeface
                (this.target as FontCallback).onTypefaceLoaded(typeface)
            }
            9 -> {
                val sourceFunction = this.target as ExtractorOutput
                val seekMap = this.payload as SeekSource
                // Without metadata headers the extractor's own seek map is used as is. Otherwise a
                // FixedDurationSeekMap built with the constant -9223372036854775807L takes its
                // place.
                sourceFunction.seekMap = if (sourceFunction.metadataHeaders == null) seekMap else FixedDurationSeekMap(-9223372036854775807L)
                // This check reads the incoming seekMap's duration even when the fixed map was
                // chosen above. For example, with no headers, an incoming duration of
                // -9223372036854775807L and a stored durationUs of 5000000, the chosen map is
                // wrapped in SeekWrapper together with this output.
                if (seekMap.durationUs() == -9223372036854775807L && sourceFunction.durationUs != -9223372036854775807L) {
                    sourceFunction.seekMap = SeekWrapper(sourceFunction, sourceFunction.seekMap)
                }
                // The stored duration is re-read from whichever map now sits in seekMap: the raw
                // one, the fixed one or the wrapper.
                sourceFunction.durationUs = sourceFunction.seekMap.durationUs()
                // The source counts as live only when its byte length is unknown and the incoming
                // map reports the constant duration. Live sets dataType to 7; any other case sets
                // it to 1.
                val z = !sourceFunction.lengthKnown && seekMap.durationUs() == -9223372036854775807L
                sourceFunction.live = z
                sourceFunction.dataType = if (z) 7 else 1
                // Seekability is taken from the incoming seekMap, not from the wrapper or fixed
                // map, while the duration comes from the replacement.
                sourceFunction.listener.onSourceInfoRefreshed(seekMap.isSeekable(), sourceFunction.durationUs, sourceFunction.live)
                // finishPrepare runs only while prepared is false. Later seek-map updates refresh
                // the source info but do not prepare again.
                if (!sourceFunction.prepared) {
                    sourceFunction.finishPrepare()
                }
            }
            10 -> {
                // Sets up an EGL display, a GLES3 context and a window surface on outputTexture,
                // compiles the camera and enhancement programs, creates the uniform buffer and the
                // external camera texture, then exposes an input Surface for frames. Any exception
                // on the way marks the host as a fallback host and switches it to a direct view
                // instead.
                val renderer = this.target as DeviceRecord
                val outputTexture = this.payload as SurfaceTexture
                try {
                    renderer.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
                    if (renderer.eglDisplay == EGL14.EGL_NO_DISPLAY) {
                        throw IllegalStateException("EGL_NO_DISPLAY")
                    }

                    // eglInitialize writes the major and minor version into indices 0 and 1 of
                    // this one array. The values are not read afterwards.
                    val eglVer = IntArray(2)
                    if (!EGL14.eglInitialize(renderer.eglDisplay, eglVer, 0, eglVer, 1)) {
                        throw IllegalStateException("eglInitialize failed")
                    }

                    val configBuffer = arrayOfNulls<EGLConfig>(1)
                    val configCount = IntArray(1)
                    // baseAttribs is empty, so the first list is one attribute pair plus its
                    // terminator and the second is the terminator alone. When no config matches
                    // the first list, the second list, which accepts any config, is tried.
                    val baseAttribs = intArrayOf()
                    val configAttribs9802 = baseAttribs + intArrayOf(12610, 1, 12344)
                    val configAttribs8912 = baseAttribs + intArrayOf(12344)

                    val config9802Found = EGL14.eglChooseConfig(renderer.eglDisplay, configAttribs9802, 0, configBuffer, 0, 1, configCount, 0)
                    // A config counts as found only when the call succeeds, reports at least one
                    // match and filled the buffer. If both attempts fail, the exception leads to
                    // the fallback path.
                    if (!(config9802Found && configCount[0] > 0 && configBuffer[0] != null)) {
                        val config8912Found = EGL14.eglChooseConfig(renderer.eglDisplay, configAttribs8912, 0, configBuffer, 0, 1, configCount, 0)
                        if (!(config8912Found && configCount[0] > 0 && configBuffer[0] != null)) {
                            throw IllegalStateException("No OpenGL ES 3.0 EGLConfig available")
                        }
                    }

                    val selectedConfig = configBuffer[0]
                    renderer.eglConfig = selectedConfig

                    val contextAttribs12440 = intArrayOf(12440, 3, 12344)
                    // The attribute pair ending in 3 asks for a version-3 context, as the error
                    // text says. No shared context is passed, so GL objects made here belong only
                    // to this context.
                    renderer.eglContext = EGL14.eglCreateContext(renderer.eglDisplay, selectedConfig, EGL14.EGL_NO_CONTEXT, contextAttribs12440, 0)
                    if (renderer.eglContext == EGL14.EGL_NO_CONTEXT) {
                        throw IllegalStateException("eglCreateContext(GLES3) failed")
                    }

                    // The window surface is created on the SurfaceTexture supplied as payload, so
                    // frames drawn by this context go to the view that owns that texture.
                    renderer.eglSurface = EGL14.eglCreateWindowSurface(renderer.eglDisplay, configBuffer[0], outputTexture, intArrayOf(12344), 0)
                    if (renderer.eglSurface == EGL14.EGL_NO_SURFACE) {
                        throw IllegalStateException("eglCreateWindowSurface failed")
                    }

                    // Every GL call after this line acts on the context made current here on the
                    // calling thread, so the rest of setup and any later drawing must run on this
                    // same thread.
                    if (!EGL14.eglMakeCurrent(renderer.eglDisplay, renderer.eglSurface, renderer.eglSurface, renderer.eglContext)) {
                        throw IllegalStateException("eglMakeCurrent failed")
                    }

                    // GL_MAJOR_VERSION, GL_MINOR_VERSION and GL_MAX_TEXTURE_SIZE
                    val uniformBlockCount = IntArray(1)
                    val uniformBlockSize = IntArray(1)
                    val maxTextureSize = IntArray(1)
                    android.opengl.GLES20.glGetIntegerv(33307, uniformBlockCount, 0)
                    android.opengl.GLES20.glGetIntegerv(33308, uniformBlockSize, 0)
                    android.opengl.GLES20.glGetIntegerv(3379, maxTextureSize, 0)

                    // A null extension string becomes empty, so each extension check below is
                    // false instead of failing.
                    val extString = android.opengl.GLES20.glGetString(7939) ?: ""
                    val oesEssl3Supported = extString.split(' ').contains("GL_OES_EGL_image_external_essl3")
                    val canRenderToRgba8 = DeviceRecord.supportsRgba8()

                    // The gate gets the GL major and minor version, OES essl3 support, RGBA8
                    // render support, a fixed true, and the maximum texture size. isUsable decides
                    // from these values whether the bridge may be used.
                    val gate = Gles3DeviceGateState(
                        uniformBlockCount[0],
                        uniformBlockSize[0],
                        oesEssl3Supported,
                        canRenderToRgba8,
                        true,
                        maxTextureSize[0]
                    )

                    val diagnostics = renderer.diagnostics
                    // The gate is written under the diagnostics lock. Timer-query availability is
                    // written below under the same lock, so readers on other threads see
                    // consistent fields.
                    synchronized(diagnostics) {
                        diagnostics.gate = gate
                    }

                    if (!gate.isUsable()) {
                        val msg = "GLES3 capability gate rejected device: major=${uniformBlockCount[0]}.${uniformBlockSize[0]}${oesEssl3Supported} rgba8=${canRenderToRgba8}${maxTextureSize[0]}"
                        throw IllegalStateException(msg)
                    }

                    // gl_VertexID builds a single triangle covering the whole screen, with no
                    // vertex buffer. Vertex 0 gives rawUv (0,0), 1 gives (2,0) and 2 gives (0,2),
                    // which map to positions (-1,-1), (3,-1) and (-1,3). uTexMatrix transforms
                    // only the texture coordinates.
                    val cameraVertShader = """
                        #version 300 es
                        uniform mat4 uTexMatrix;
                        out vec2 vUv;
                        void main() {
                            vec2 rawUv = vec2(float((gl_VertexID << 1) & 2), float(gl_VertexID & 2));
                            vUv = (uTexMatrix * vec4(rawUv, 0.0, 1.0)).xy;
                            gl_Position = vec4(rawUv * 2.0 - 1.0, 0.0, 1.0);
                        }
                    """.trimIndent() + "\n"

                    // Samples the external camera image with coordinates clamped to 0 to 1, so a
                    // transform matrix that reaches past the edges repeats the border instead of
                    // reading outside. Alpha is forced to 1.
                    val cameraFragShader = """
                        #version 300 es
                        #extension GL_OES_EGL_image_external_essl3 : require
                        precision highp float;
                        uniform samplerExternalOES uExternalTex;
                        in vec2 vUv;
                        out vec4 fragColor;
                        void main() {
                            vec4 src = texture(uExternalTex, clamp(vUv, vec2(0.0), vec2(1.0)));
                            fragColor = vec4(clamp(src.rgb, 0.0, 1.0), 1.0);
                        }
                    """.trimIndent() + "\n"

                    renderer.cameraProgram = DeviceRecord.compileProgram(cameraVertShader, cameraFragShader)
                    // glGetUniformLocation returns -1 for a uniform the linker dropped. The
                    // locations are stored without checking, so later glUniform calls on -1 have
                    // no effect.
                    renderer.texMatrixLocation = android.opengl.GLES20.glGetUniformLocation(renderer.cameraProgram, "uTexMatrix")
                    renderer.externalTexLocation = android.opengl.GLES20.glGetUniformLocation(renderer.cameraProgram, "uExternalTex")

                    // Uses the same full-screen triangle as the camera pass without a texture
                    // matrix, so vUv runs straight from 0 to 1 across the target.
                    val enhancementVertShader = """
                        #version 300 es
                        out vec2 vUv;
                        void main() {
                            vUv = vec2(float((gl_VertexID << 1) & 2), float(gl_VertexID & 2));
                            gl_Position = vec4(vUv * 2.0 - 1.0, 0.0, 1.0);
                        }
                    """.trimIndent() + "\n"

                    // One program holds every enhancement stage, and uStageSelector picks one per
                    // draw: 0 clean, 1 Lanczos2, 2 CAS, 3 picture, 5 HDR tone map, 6 FXAA and 7
                    // frame blend. Any other value, 4 included, falls through to the compare view.
                    // The uniform block holds 24 four-byte scalars in six groups of four, which
                    // std140 packs as six 16-byte rows, 96 bytes in all.
                    val enhancementFragShader = listOf(
                        """#version 300 es""",
                        """// Clean-room OpenGL ES 3.0 enhancement fragment shader suite for Lumenfield Recorder.""",
                        """// Explicitly requires GLES 3.0+; isolated from Android's legacy GLES 2.0 UVC fallback renderer.""",
                        """// std140 layout matches brariria::v21::EnhancementShaderConstants (96 bytes = 6 x vec4).""",
                        """""",
                        """precision highp float;""",
                        """precision highp int;""",
                        """""",
                        """layout(std140) uniform BraririaEnhancementUniforms {""",
                        """    // c0""",
                        """    float denoiseStrength;""",
                        """    float debandStrength;""",
                        """    float fxaaEnabled;""",
                        """    float sharpness;""",
                        """    // c1""",
                        """    float antiRinging;""",
                        """    float shadowLift;""",
                        """    float highlightProtect;""",
                        """    float clarity;""",
                        """    // c2""",
                        """    float vibrance;""",
                        """    float chromaKeep;""",
                        """    float strengthMix;""",
                        """    float splitPosition;""",
                        """    // c3""",
                        """    float hueShift;""",
                        """    float neutralBalance;""",
                        """    float lumaKeep;""",
                        """    float localCompression;""",
                        """    // c4""",
                        """    float temporalStability;""",
                        """    float hudTextProtection;""",
                        """    float skinProtection;""",
                        """    float postAaEnabled;""",
                        """    // c5""",
                        """    uint compareMode;""",
                        """    uint workingWidth;""",
                        """    uint workingHeight;""",
                        """    uint frameParity;""",
                        """};""",
                        """""",
                        """uniform sampler2D uInputTex;""",
                        """uniform sampler2D uBaselineTex;""",
                        """uniform int uStageSelector; // 0: Clean, 1: Lanczos2, 2: CAS+Protection, 3: Picture9Axis, 4: Compare, 5: HdrToneMap, 6: Fxaa, 7: FrameGenBlend""",
                        """""",
                        """in vec2 vUv;""",
                        """out vec4 fragColor;""",
                        """""",
                        """vec3 srgbToLinear(vec3 s) {""",
                        """    return mix(s / 12.92, pow(max((s + vec3(0.055)) / 1.055, vec3(0.0)), vec3(2.4)), step(vec3(0.04045), s));""",
                        """}""",
                        """""",
                        """vec3 linearToSrgb(vec3 l) {""",
                        """    return clamp(mix(l * 12.92, 1.055 * pow(max(l, vec3(0.0)), vec3(1.0 / 2.4)) - vec3(0.055), step(vec3(0.0031308), l)), 0.0, 1.0);""",
                        """}""",
                        """""",
                        """vec3 evalHdrToneMapProxy(vec2 uv) {""",
                        """    vec3 hdr = max(texture(uInputTex, uv).rgb, vec3(0.0));""",
                        """    float l = dot(hdr, vec3(0.2126, 0.7152, 0.0722));""",
                        """    float peak = 4.0;""",
                        """    float mappedL = (l * (1.0 + l / (peak * peak))) / (1.0 + l);""",
                        """    vec3 mapped = hdr * (l > 1e-5 ? (mappedL / l) : 1.0);""",
                        """    float hi = max(mapped.r, max(mapped.g, mapped.b));""",
                        """    if (hi > 1.0) {""",
                        """        float compress = 1.0 / (1.0 + (hi - 1.0) * 0.85);""",
                        """        mapped = vec3(mappedL) + (mapped - vec3(mappedL)) * compress;""",
                        """    }""",
                        """    return clamp(mapped, 0.0, 1.0);""",
                        """}""",
                        """""",
                        """vec3 evalClean(vec2 uv) {""",
                        """    vec2 texel = 1.0 / max(vec2(float(workingWidth), float(workingHeight)), vec2(1.0));""",
                        """    vec3 c = clamp(texture(uInputTex, uv).rgb, 0.0, 1.0);""",
                        """    vec3 lumaW = vec3(0.2126, 0.7152, 0.0722);""",
                        """    float lc = dot(c, lumaW);""",
                        """    vec3 cleaned = c;""",
                        """    if (denoiseStrength > 1e-4) {""",
                        """        vec3 n = clamp(texture(uInputTex, uv + vec2(0.0, -texel.y)).rgb, 0.0, 1.0);""",
                        """        vec3 s = clamp(texture(uInputTex, uv + vec2(0.0,  texel.y)).rgb, 0.0, 1.0);""",
                        """        vec3 w = clamp(texture(uInputTex, uv + vec2(-texel.x, 0.0)).rgb, 0.0, 1.0);""",
                        """        vec3 e = clamp(texture(uInputTex, uv + vec2( texel.x, 0.0)).rgb, 0.0, 1.0);""",
                        """        float sigma = 0.015 + 0.065 * denoiseStrength;""",
                        """        float wn = clamp(1.0 - abs(lc - dot(n, lumaW)) / sigma, 0.0, 1.0);""",
                        """        float ws = clamp(1.0 - abs(lc - dot(s, lumaW)) / sigma, 0.0, 1.0);""",
                        """        float ww = clamp(1.0 - abs(lc - dot(w, lumaW)) / sigma, 0.0, 1.0);""",
                        """        float we = clamp(1.0 - abs(lc - dot(e, lumaW)) / sigma, 0.0, 1.0);""",
                        """        vec3 mean = (c + n * wn + s * ws + w * ww + e * we) / (1.0 + wn + ws + ww + we);""",
                        """        cleaned = mix(c, mean, 0.72 * denoiseStrength);""",
                        """    }""",
                        """    if (debandStrength > 1e-4) {""",
                        """        vec3 n2 = clamp(texture(uInputTex, uv + vec2(0.0, -3.0 * texel.y)).rgb, 0.0, 1.0);""",
                        """        vec3 s2 = clamp(texture(uInputTex, uv + vec2(0.0,  3.0 * texel.y)).rgb, 0.0, 1.0);""",
                        """        vec3 w2 = clamp(texture(uInputTex, uv + vec2(-3.0 * texel.x, 0.0)).rgb, 0.0, 1.0);""",
                        """        vec3 e2 = clamp(texture(uInputTex, uv + vec2( 3.0 * texel.x, 0.0)).rgb, 0.0, 1.0);""",
                        """        vec3 outer = 0.25 * (n2 + s2 + w2 + e2);""",
                        """        vec3 delta = abs(cleaned - outer);""",
                        """        float diff = max(delta.r, max(delta.g, delta.b));""",
                        """        float thresh = (1.5 + 5.5 * debandStrength) / 255.0;""",
                        """        float bandMix = (1.0 - smoothstep(thresh * 0.45, thresh, diff)) * debandStrength * 0.85;""",
                        """        cleaned = mix(cleaned, outer, bandMix);""",
                        """        vec2 px = gl_FragCoord.xy + vec2(float(frameParity & 1u) * 5.588238);""",
                        """        float ign = fract(52.9829189 * fract(dot(px, vec2(0.06711056, 0.00583715)))) - 0.5;""",
                        """        float nonExtreme = step(0.004, lc) * step(lc, 0.996);""",
                        """        cleaned = clamp(cleaned + vec3(ign * (debandStrength * 0.75 / 255.0) * nonExtreme), 0.0, 1.0);""",
                        """    }""",
                        """    return cleaned;""",
                        """}""",
                        """""",
                        """vec3 evalFxaa(vec2 uv) {""",
                        """    vec2 texel = 1.0 / max(vec2(float(workingWidth), float(workingHeight)), vec2(1.0));""",
                        """    vec3 cM = clamp(texture(uInputTex, uv).rgb, 0.0, 1.0);""",
                        """    if (fxaaEnabled < 0.5 && postAaEnabled < 0.5) return cM;""",
                        """    vec3 cNW = clamp(texture(uInputTex, uv + vec2(-texel.x, -texel.y)).rgb, 0.0, 1.0);""",
                        """    vec3 cNE = clamp(texture(uInputTex, uv + vec2( texel.x, -texel.y)).rgb, 0.0, 1.0);""",
                        """    vec3 cSW = clamp(texture(uInputTex, uv + vec2(-texel.x,  texel.y)).rgb, 0.0, 1.0);""",
                        """    vec3 cSE = clamp(texture(uInputTex, uv + vec2( texel.x,  texel.y)).rgb, 0.0, 1.0);""",
                        """    vec3 lumaW = vec3(0.2126, 0.7152, 0.0722);""",
                        """    float lM = dot(cM, lumaW), lNW = dot(cNW, lumaW), lNE = dot(cNE, lumaW), lSW = dot(cSW, lumaW), lSE = dot(cSE, lumaW);""",
                        """    float lMin = min(lM, min(min(lNW, lNE), min(lSW, lSE)));""",
                        """    float lMax = max(lM, max(max(lNW, lNE), max(lSW, lSE)));""",
                        """    if ((lMax - lMin) < max(0.0312, lMax * 0.125)) return cM;""",
                        """    vec2 dir = vec2(-((lNW + lNE) - (lSW + lSE)), (lNW + lSW) - (lNE + lSE));""",
                        """    float dirReduce = max((lNW + lNE + lSW + lSE) * (0.25 * 0.125), 1.0 / 128.0);""",
                        """    float rcpDirMin = 1.0 / (min(abs(dir.x), abs(dir.y)) + dirReduce);""",
                        """    dir = clamp(dir * rcpDirMin, vec2(-8.0), vec2(8.0)) * texel;""",
                        """    vec3 rgbA = 0.5 * (""",
                        """        clamp(texture(uInputTex, uv + dir * (1.0 / 3.0 - 0.5)).rgb, 0.0, 1.0) +""",
                        """        clamp(texture(uInputTex, uv + dir * (2.0 / 3.0 - 0.5)).rgb, 0.0, 1.0));""",
                        """    vec3 rgbB = rgbA * 0.5 + 0.25 * (""",
                        """        clamp(texture(uInputTex, uv + dir * -0.5).rgb, 0.0, 1.0) +""",
                        """        clamp(texture(uInputTex, uv + dir *  0.5).rgb, 0.0, 1.0));""",
                        """    float lB = dot(rgbB, lumaW);""",
                        """    return ((lB < lMin) || (lB > lMax)) ? rgbA : rgbB;""",
                        """}""",
                        """""",
                        """vec3 evalLanczos2(vec2 uv) {""",
                        """    vec2 srcSize = max(vec2(textureSize(uInputTex, 0)), vec2(1.0));""",
                        """    vec2 coord = uv * srcSize - 0.5;""",
                        """    vec2 base = floor(coord);""",
                        """    vec2 f = coord - base;""",
                        """    vec3 acc = vec3(0.0);""",
                        """    float wSum = 0.0;""",
                        """    for (int y = -1; y <= 2; ++y) {""",
                        """        float dy = float(y) - f.y;""",
                        """        float wy = abs(dy) < 1e-5 ? 1.0 : (abs(dy) < 2.0 ? (sin(3.14159265 * dy) * sin(1.57079632 * dy)) / (4.9348022 * dy * dy) : 0.0);""",
                        """        for (int x = -1; x <= 2; ++x) {""",
                        """            float dx = float(x) - f.x;""",
                        """            float wx = abs(dx) < 1e-5 ? 1.0 : (abs(dx) < 2.0 ? (sin(3.14159265 * dx) * sin(1.57079632 * dx)) / (4.9348022 * dx * dx) : 0.0);""",
                        """            float w = wx * wy;""",
                        """            vec2 sampleUv = (base + vec2(float(x), float(y)) + 0.5) / srcSize;""",
                        """            acc += clamp(texture(uInputTex, sampleUv).rgb, 0.0, 1.0) * w;""",
                        """            wSum += w;""",
                        """        }""",
                        """    }""",
                        """    return clamp(acc / max(wSum, 1e-5), 0.0, 1.0);""",
                        """}""",
                        """""",
                        """vec3 evalCasWithProtection(vec2 uv) {""",
                        """    vec2 texel = 1.0 / max(vec2(float(workingWidth), float(workingHeight)), vec2(1.0));""",
                        """    vec3 b = clamp(texture(uInputTex, uv + vec2(0.0, -texel.y)).rgb, 0.0, 1.0);""",
                        """    vec3 d = clamp(texture(uInputTex, uv + vec2(-texel.x, 0.0)).rgb, 0.0, 1.0);""",
                        """    vec3 e = clamp(texture(uInputTex, uv).rgb, 0.0, 1.0);""",
                        """    vec3 f = clamp(texture(uInputTex, uv + vec2( texel.x, 0.0)).rgb, 0.0, 1.0);""",
                        """    vec3 h = clamp(texture(uInputTex, uv + vec2(0.0,  texel.y)).rgb, 0.0, 1.0);""",
                        """    vec3 lumaW = vec3(0.2126, 0.7152, 0.0722);""",
                        """    float sb = dot(b, lumaW), sd = dot(d, lumaW), se = dot(e, lumaW), sf = dot(f, lumaW), sh = dot(h, lumaW);""",
                        """    float minS = min(min(min(sb, sd), min(sf, sh)), se);""",
                        """    float maxS = max(max(max(sb, sd), max(sf, sh)), se);""",
                        """    float spanS = maxS - minS;""",
                        """    float orthoDiff = min(abs(sb - sh), abs(sd - sf));""",
                        """    float lap = abs(sb + sd + sf + sh - 4.0 * se);""",
                        """    float edgeStructure = max(""",
                        """        smoothstep(0.20, 0.65, lap / max(spanS, 1e-3)),""",
                        """        1.0 - smoothstep(0.18, 0.55, orthoDiff / max(spanS, 1e-3))""",
                        """    );""",
                        """    float hudMask = smoothstep(0.18, 0.45, spanS) * edgeStructure;""",
                        """    float cb = -0.168736 * e.r - 0.331264 * e.g + 0.500000 * e.b + 0.5;""",
                        """    float cr =  0.500000 * e.r - 0.418688 * e.g - 0.081312 * e.b + 0.5;""",
                        """    float skinMask = (1.0 - smoothstep(0.55, 1.25, length(vec2((cb - 0.41) / 0.11, (cr - 0.60) / 0.10)))) * smoothstep(0.08, 0.20, se);""",
                        """    float effSharp = clamp(sharpness, 0.0, 1.0)""",
                        """        * (1.0 - 0.75 * clamp(hudTextProtection, 0.0, 1.0) * hudMask)""",
                        """        * (1.0 - 0.55 * clamp(skinProtection, 0.0, 1.0) * skinMask);""",
                        """    vec3 lb = srgbToLinear(b), ld = srgbToLinear(d), le = srgbToLinear(e), lf = srgbToLinear(f), lh = srgbToLinear(h);""",
                        """    vec3 mn = min(min(min(lb, ld), min(lf, lh)), le);""",
                        """    vec3 mx = max(max(max(lb, ld), max(lf, lh)), le);""",
                        """    vec3 amp = sqrt(clamp(min(mn, vec3(1.0) - mx) / max(mx, vec3(1e-7)), 0.0, 1.0));""",
                        """    vec3 w = amp * (-1.0 / (8.0 - 3.0 * effSharp));""",
                        """    vec3 lin = clamp((le + (lb + ld + lf + lh) * w) / (vec3(1.0) + 4.0 * w), 0.0, 1.0);""",
                        """    float allowance = (1.0 - clamp(antiRinging, 0.0, 1.0)) * 0.06 * (1.0 - clamp(hudTextProtection, 0.0, 1.0) * hudMask);""",
                        """    lin = clamp(lin, max(mn - vec3(allowance), vec3(0.0)), min(mx + vec3(allowance), vec3(1.0)));""",
                        """    return linearToSrgb(lin);""",
                        """}""",
                        """""",
                        """vec3 evalPicture9Axis(vec2 uv) {""",
                        """    vec3 enh = clamp(texture(uInputTex, uv).rgb, 0.0, 1.0);""",
                        """    vec3 base = clamp(texture(uBaselineTex, uv).rgb, 0.0, 1.0);""",
                        """    vec3 lumaW = vec3(0.2126, 0.7152, 0.0722);""",
                        """    float lEnh = dot(enh, lumaW), lBase = dot(base, lumaW);""",
                        """    float lDelta = lEnh - lBase;""",
                        """    float compDelta = lDelta / (1.0 + abs(lDelta) * clamp(localCompression, 0.0, 1.0) * 4.5);""",
                        """    float shimmerGate = smoothstep(0.003, 0.022, abs(compDelta));""",
                        """    float stabDelta = mix(compDelta * shimmerGate, compDelta, 1.0 - clamp(temporalStability, 0.0, 1.0) * 0.75);""",
                        """    float targetL = mix(clamp(lBase + stabDelta, 0.0, 1.0), lBase, clamp(lumaKeep, 0.0, 1.0) * 0.65);""",
                        """    vec3 baseChroma = base - vec3(lBase);""",
                        """    vec3 enhChroma = enh - vec3(lEnh);""",
                        """    if (abs(hueShift) > 1e-4) {""",
                        """        float u = dot(enhChroma, vec3(-0.14713, -0.28886, 0.43600));""",
                        """        float v = dot(enhChroma, vec3(0.61500, -0.51499, -0.10001));""",
                        """        float ch = cos(hueShift), sh = sin(hueShift);""",
                        """        float ru = u * ch - v * sh, rv = u * sh + v * ch;""",
                        """        enhChroma = vec3(1.13983 * rv, -0.39465 * ru - 0.58060 * rv, 2.03211 * ru);""",
                        """    }""",
                        """    vec3 mixedChroma = mix(enhChroma, baseChroma, clamp(chromaKeep, 0.0, 1.0));""",
                        """    float baseSat = max(base.r, max(base.g, base.b)) - min(base.r, min(base.g, base.b));""",
                        """    float neutralMask = (1.0 - smoothstep(0.015, 0.085, baseSat)) * clamp(neutralBalance, 0.0, 1.0);""",
                        """    mixedChroma = mix(mixedChroma, baseChroma * (1.0 - clamp(neutralBalance, 0.0, 1.0) * 0.70), neutralMask);""",
                        """    vec3 c = clamp(vec3(targetL) + mixedChroma, 0.0, 1.0);""",
                        """    float l = dot(c, lumaW);""",
                        """    c = clamp(c + vec3(shadowLift * (1.0 - l) * (1.0 - l) * smoothstep(0.0, 0.08, l) * 0.55), 0.0, 1.0);""",
                        """    float peak = max(c.r, max(c.g, c.b));""",
                        """    float shoulder = smoothstep(0.60, 0.98, peak) * clamp(highlightProtect, 0.0, 1.0);""",
                        """    vec3 comp = c / (vec3(1.0) + vec3(clamp(highlightProtect, 0.0, 1.0) * 0.65) * max(c - vec3(0.60), vec3(0.0)));""",
                        """    c = mix(c, comp, shoulder);""",
                        """    c = clamp(c + (c - vec3(0.5)) * (clarity * 4.0 * l * (1.0 - l) * 0.85), 0.0, 1.0);""",
                        """    float sat = max(c.r, max(c.g, c.b)) - min(c.r, min(c.g, c.b));""",
                        """    float lPost = dot(c, lumaW);""",
                        """    c = clamp(vec3(lPost) + (c - vec3(lPost)) * max(1.0 + vibrance * (1.0 - sat * 0.80), 0.0), 0.0, 1.0);""",
                        """    float gain = clamp(strengthMix, 0.0, 2.0);""",
                        """    if (gain <= 1.0) {""",
                        """        return clamp(mix(base, c, gain), 0.0, 1.0);""",
                        """    }""",
                        """    float extraGain = gain - 1.0;""",
                        """    vec3 delta = c - base;""",
                        """    vec3 headroom = min(c, vec3(1.0) - c) * 2.0 + 0.25;""",
                        """    vec3 boosted = c + delta * extraGain * clamp(headroom + 0.35, 0.0, 1.0);""",
                        """    return clamp(boosted, 0.0, 1.0);""",
                        """}""",
                        """""",
                        """vec4 exclusionZoneRectGles3(uint zoneId) {""",
                        """    if (zoneId == 1u) return vec4(0.015, 0.700, 0.215, 0.275);""",
                        """    if (zoneId == 2u) return vec4(0.015, 0.025, 0.215, 0.275);""",
                        """    if (zoneId == 3u) return vec4(0.770, 0.025, 0.215, 0.275);""",
                        """    if (zoneId == 4u) return vec4(0.120, 0.820, 0.760, 0.150);""",
                        """    return vec4(0.0);""",
                        """}""",
                        """""",
                        """vec3 evalCompare(vec2 uv) {""",
                        """    vec3 enh = clamp(texture(uInputTex, uv).rgb, 0.0, 1.0);""",
                        """    vec3 base = clamp(texture(uBaselineTex, uv).rgb, 0.0, 1.0);""",
                        """    vec2 tdUv = vec2(uv.x, 1.0 - uv.y);""",
                        """    uint zoneId = (frameParity >> 10u) & 15u;""",
                        """    bool showOutline = ((frameParity >> 14u) & 1u) != 0u;""",
                        """    vec4 z = exclusionZoneRectGles3(zoneId);""",
                        """    if (z.z > 0.0 && z.w > 0.0) {""",
                        """        float x0 = z.x, y0 = z.y, x1 = z.x + z.z, y1 = z.y + z.w;""",
                        """        float dx = max(max(x0 - tdUv.x, tdUv.x - x1), 0.0);""",
                        """        float dy = max(max(y0 - tdUv.y, tdUv.y - y1), 0.0);""",
                        """        float ezMask = 1.0 - smoothstep(0.0, 0.012, length(vec2(dx, dy)));""",
                        """        enh = mix(enh, base, ezMask);""",
                        """    }""",
                        """    vec3 outRgb = enh;""",
                        """    if (compareMode == 1u) {""",
                        """        outRgb = base;""",
                        """    } else if (compareMode == 4u) {""",
                        """        float mag = clamp(length(abs(enh - base)) * 6.0, 0.0, 1.0);""",
                        """        float bl = dot(base, vec3(0.2126, 0.7152, 0.0722)) * 0.22;""",
                        """        vec3 cold = mix(vec3(bl, bl, bl + 0.06), vec3(0.05, 0.72, 0.95), smoothstep(0.0, 0.45, mag));""",
                        """        vec3 hot = mix(cold, vec3(1.0, 0.78, 0.16), smoothstep(0.35, 0.80, mag));""",
                        """        outRgb = clamp(mix(hot, vec3(1.0), smoothstep(0.78, 1.0, mag)), 0.0, 1.0);""",
                        """    } else if (compareMode == 2u || compareMode == 3u) {""",
                        """        float coord = (compareMode == 3u) ? uv.y : uv.x;""",
                        """        float pxSpan = 1.0 / max(float((compareMode == 3u) ? workingHeight : workingWidth), 1.0);""",
                        """        if (abs(coord - splitPosition) < pxSpan) {""",
                        """            outRgb = vec3(0.92, 0.95, 0.99);""",
                        """        } else {""",
                        """            outRgb = (coord < splitPosition) ? base : enh;""",
                        """        }""",
                        """    }""",
                        """    if (showOutline && z.z > 0.0 && z.w > 0.0) {""",
                        """        vec2 px = vec2(2.0) / max(vec2(float(workingWidth), float(workingHeight)), vec2(1.0));""",
                        """        float x0 = z.x, y0 = z.y, x1 = z.x + z.z, y1 = z.y + z.w;""",
                        """        bool inOuter = (tdUv.x >= x0 - px.x && tdUv.x <= x1 + px.x && tdUv.y >= y0 - px.y && tdUv.y <= y1 + px.y);""",
                        """        bool inInner = (tdUv.x > x0 + px.x && tdUv.x < x1 - px.x && tdUv.y > y0 + px.y && tdUv.y < y1 - px.y);""",
                        """        if (inOuter && !inInner) {""",
                        """            outRgb = mix(outRgb, vec3(0.98, 0.26, 0.24), 0.88);""",
                        """        }""",
                        """    }""",
                        """    return outRgb;""",
                        """}""",
                        """""",
                        """vec3 evalFrameGenBlend(vec2 uv) {""",
                        """    vec3 curr = clamp(texture(uInputTex, uv).rgb, 0.0, 1.0);""",
                        """    float baseAlpha = min(float((frameParity >> 16u) & 255u) / 200.0, 1.0);""",
                        """    if (baseAlpha <= 1e-4) {""",
                        """        return curr;""",
                        """    }""",
                        """    vec3 prev = clamp(texture(uBaselineTex, uv).rgb, 0.0, 1.0);""",
                        """    vec3 lumaW = vec3(0.2126, 0.7152, 0.0722);""",
                        """    float lCurr = dot(curr, lumaW);""",
                        """    float lPrev = dot(prev, lumaW);""",
                        """    float localDiff = abs(lCurr - lPrev);""",
                        """    if (localDiff < 0.0125) {""",
                        """        return curr;""",
                        """    }""",
                        """    float anchorSum = 0.0;""",
                        """    int largeJumps = 0;""",
                        """    for (int ay = 0; ay < 3; ++ay) {""",
                        """        for (int ax = 0; ax < 3; ++ax) {""",
                        """            vec2 auv = vec2(0.20 + 0.30 * float(ax), 0.20 + 0.30 * float(ay));""",
                        """            float ac = dot(clamp(texture(uInputTex, auv).rgb, 0.0, 1.0), lumaW);""",
                        """            float ap = dot(clamp(texture(uBaselineTex, auv).rgb, 0.0, 1.0), lumaW);""",
                        """            float ad = abs(ac - ap);""",
                        """            anchorSum += ad;""",
                        """            if (ad > 0.18) {""",
                        """                ++largeJumps;""",
                        """            }""",
                        """        }""",
                        """    }""",
                        """    if ((anchorSum / 9.0) > 0.16 || largeJumps >= 5) {""",
                        """        return curr;""",
                        """    }""",
                        """    vec2 texel = 1.0 / max(vec2(float(workingWidth), float(workingHeight)), vec2(1.0));""",
                        """    float ln = dot(clamp(texture(uInputTex, uv + vec2(0.0, -texel.y)).rgb, 0.0, 1.0), lumaW);""",
                        """    float ls = dot(clamp(texture(uInputTex, uv + vec2(0.0,  texel.y)).rgb, 0.0, 1.0), lumaW);""",
                        """    float lw = dot(clamp(texture(uInputTex, uv + vec2(-texel.x, 0.0)).rgb, 0.0, 1.0), lumaW);""",
                        """    float le = dot(clamp(texture(uInputTex, uv + vec2( texel.x, 0.0)).rgb, 0.0, 1.0), lumaW);""",
                        """    float hudSpan = max(lCurr, max(max(ln, ls), max(lw, le))) - min(lCurr, min(min(ln, ls), min(lw, le)));""",
                        """    float hudGuard = 1.0 - clamp(hudTextProtection, 0.0, 1.0) * smoothstep(0.14, 0.34, hudSpan);""",
                        """    float motionGuard = 1.0 - smoothstep(0.18, 0.36, localDiff);""",
                        """    float wPrev = clamp(baseAlpha * hudGuard * motionGuard, 0.0, 0.50);""",
                        """    return linearToSrgb(mix(srgbToLinear(curr), srgbToLinear(prev), wPrev));""",
                        """}""",
                        """""",
                        """void main() {""",
                        """    vec3 rgb;""",
                        """    if (uStageSelector == 0) rgb = evalClean(vUv);""",
                        """    else if (uStageSelector == 1) rgb = evalLanczos2(vUv);""",
                        """    else if (uStageSelector == 2) rgb = evalCasWithProtection(vUv);""",
                        """    else if (uStageSelector == 3) rgb = evalPicture9Axis(vUv);""",
                        """    else if (uStageSelector == 5) rgb = evalHdrToneMapProxy(vUv);""",
                        """    else if (uStageSelector == 6) rgb = evalFxaa(vUv);""",
                        """    else if (uStageSelector == 7) rgb = evalFrameGenBlend(vUv);""",
                        """    else rgb = evalCompare(vUv);""",
                        """    fragColor = vec4(rgb, 1.0);""",
                        """}""",
                        """""",
                    ).joinToString("\n")

                    // In the clean stage the denoise weight drops linearly with luma difference
                    // over sigma. At strength 1, sigma = 0.015 + 0.065 = 0.08, so a neighbour
                    // whose luma differs by 0.04 weighs 0.5 and one that differs by 0.08 or more
                    // weighs 0. The result then mixes 72% of the way toward that weighted mean.
                    renderer.enhancementProgram = DeviceRecord.compileProgram(enhancementVertShader, enhancementFragShader)
                    renderer.inputTexLocation = android.opengl.GLES20.glGetUniformLocation(renderer.enhancementProgram, "uInputTex")
                    renderer.baselineTexLocation = android.opengl.GLES20.glGetUniformLocation(renderer.enhancementProgram, "uBaselineTex")
                    // In the Lanczos2 stage, each axis takes four taps at offsets -1 to 2 around
                    // the sample's floor, with the window sin(πd)·sin(πd/2)/(π²d²/2). A tap at
                    // distance 0 weighs exactly 1, and taps at distance 2 or more weigh 0. The sum
                    // is divided by its total weight, so the weights need not add to one.
                    renderer.stageSelectorLocation = android.opengl.GLES20.glGetUniformLocation(renderer.enhancementProgram, "uStageSelector")

                    // glGetUniformBlockIndex gives -1 here when the block is missing or was
                    // optimised away. Throwing sends setup to the fallback path instead of drawing
                    // with an unbound block.
                    val uboIndex = android.opengl.GLES30.glGetUniformBlockIndex(renderer.enhancementProgram, "BraririaEnhancementUniforms")
                    if (uboIndex == -1) {
                        throw IllegalStateException("Missing BraririaEnhancementUniforms std140 block")
                    }
                    // The block is tied to binding point 0. glBindBufferBase below attaches the
                    // uniform buffer to that same point, so the two indices must stay equal.
                    android.opengl.GLES30.glUniformBlockBinding(renderer.enhancementProgram, uboIndex, 0)

                    val vaoBuf = IntArray(1)
                    android.opengl.GLES30.glGenVertexArrays(1, vaoBuf, 0)
                    renderer.vertexArray = vaoBuf[0]

                    val uboBuf = IntArray(1)
                    android.opengl.GLES20.glGenBuffers(1, uboBuf, 0)
                    renderer.uniformBuffer = uboBuf[0]

                    android.opengl.GLES20.glBindBuffer(35345, renderer.uniformBuffer)
                    // Allocates exactly the block's 96 bytes with no initial data. The last uint
                    // in the final row, frameParity, carries packed fields that the shader reads.
                    // Bit 0 flips the dither pattern, bits 10 to 13 pick an exclusion zone from 1
                    // to 4, bit 14 draws that zone's outline, and bits 16 to 23 set the
                    // frame-blend weight divided by 200, capped at 1.
                    android.opengl.GLES20.glBufferData(35345, 96, null, 35048)
                    android.opengl.GLES30.glBindBufferBase(35345, 0, renderer.uniformBuffer)

                    val texBuf = IntArray(1)
                    // This texture receives camera frames through the SurfaceTexture created on it
                    // below. It is bound and given its sampling and wrap parameters before that
                    // happens.
                    android.opengl.GLES20.glGenTextures(1, texBuf, 0)
                    renderer.externalTexture = texBuf[0]

                    android.opengl.GLES20.glBindTexture(36197, renderer.externalTexture)
                    android.opengl.GLES20.glTexParameteri(36197, 10241, 9729)
                    android.opengl.GLES20.glTexParameteri(36197, 10240, 9729)
                    android.opengl.GLES20.glTexParameteri(36197, 10242, 33071)
                    android.opengl.GLES20.glTexParameteri(36197, 10243, 33071)

                    // Timer queries are tried only when the extension is advertised. Support is
                    // then recorded only when both generated query ids are non-zero, and a
                    // RuntimeException from glGenQueries counts as unsupported. Without the
                    // extension, the field keeps whatever value it had before.
                    val timerQueryAvailable = extString.split(' ').contains("GL_EXT_disjoint_timer_query")
                    if (timerQueryAvailable) {
                        try {
                            android.opengl.GLES30.glGenQueries(2, renderer.timerQueries, 0)
                            renderer.timerQueriesSupported = renderer.timerQueries[0] != 0 && renderer.timerQueries[1] != 0
                        } catch (e: RuntimeException) {
                            renderer.timerQueriesSupported = false
                        }
                    }

                    val timerQueriesSupported = renderer.timerQueriesSupported
                    synchronized(renderer.diagnostics) {
                        renderer.diagnostics.timerQueriesAvailable = timerQueriesSupported
                    }

                    // Applies the current enhancement profile to diagnostics only after the gate
                    // and timer availability are stored, so the planner sees this device's
                    // capabilities.
                    PostProcessPlanner.applySettings(renderer.diagnostics, EnhancementController.currentProfile)

                    // The buffer size is set only when both recorded dimensions are positive;
                    // otherwise the producer's default size applies. Frame-available callbacks are
                    // delivered on renderHandler, the thread that holds this context.
                    renderer.surfaceTexture = SurfaceTexture(renderer.externalTexture).also { st ->
                        if (renderer.bufferWidth > 0 && renderer.bufferHeight > 0) {
                            st.setDefaultBufferSize(renderer.bufferWidth, renderer.bufferHeight)
                        }
                        st.setOnFrameAvailableListener(FrameListener(renderer, 1), renderer.renderHandler)
                    }
                    val inputSurface = Surface(renderer.surfaceTexture)
                    renderer.inputSurface = inputSurface
                    // Registers the renderer under its input Surface, so code holding only the
                    // Surface can find the bridge that consumes it.
                    DeviceRecord.bridgesBySurface.put(inputSurface, renderer)
                    // Readiness is announced by posting BridgeTask kind 2 to the host only after
                    // every GL and surface object exists, so the host never receives a half-built
                    // bridge.
                    renderer.host.post(BridgeTask(renderer, 2))
                } catch (e: Exception) {
                    // Any failure in setup, including the gate rejecting the device, marks this
                    // host in fallbackHosts and switches it to SwitchTask kind 7. The host then
                    // uses a direct TextureView instead of the bridge.
                    Log.w("Gles3EnhancementBridge", "GLES3 enhancement bridge unavailable; falling back to direct TextureView", e)
                    DeviceRecord.fallbackHosts.put(renderer.host, true)
                    renderer.runOnHost(SwitchTask(renderer, 7))
                }
            }
            11 -> {
                // Releases the bridge set up by kind 10. The listener is detached first, so no
                // frame callback reaches a renderer whose textures are being deleted.
                val renderer = this.target as DeviceRecord
                val cb = this.payload as () -> Unit

                renderer.surfaceTexture?.setOnFrameAvailableListener(null)
                renderer.inputSurface?.release()
                renderer.inputSurface = null
                renderer.surfaceTexture?.release()
                renderer.surfaceTexture = null

                // GL and EGL objects are released only when a display was obtained. A zero id
                // means the object was never created, so it is skipped.
                if (renderer.eglDisplay != EGL14.EGL_NO_DISPLAY) {
                    for (stageTarget in renderer.stageTargets.values) {
                        if (stageTarget.framebufferId != 0) {
                            android.opengl.GLES20.glDeleteFramebuffers(1, intArrayOf(stageTarget.framebufferId), 0)
                        }
                        if (stageTarget.textureId != 0) {
                            android.opengl.GLES20.glDeleteTextures(1, intArrayOf(stageTarget.textureId), 0)
                        }
                    }
                    // Stage targets are cleared and marked not ready after their framebuffers and
                    // textures are deleted, so a later render call must rebuild them instead of
                    // reusing the deleted ids.
                    renderer.stageTargets.clear()
                    renderer.stageTargetsReady = false
                    renderer.releaseTargets()

                    if (renderer.historyTarget.framebufferId != 0) {
                        android.opengl.GLES20.glDeleteFramebuffers(1, intArrayOf(renderer.historyTarget.framebufferId), 0)
                    }
                    if (renderer.historyTarget.textureId != 0) {
                        android.opengl.GLES20.glDeleteTextures(1, intArrayOf(renderer.historyTarget.textureId), 0)
                    }
                    if (renderer.baselineTarget.framebufferId != 0) {
                        android.opengl.GLES20.glDeleteFramebuffers(1, intArrayOf(renderer.baselineTarget.framebufferId), 0)
                    }
                    if (renderer.baselineTarget.textureId != 0) {
                        android.opengl.GLES20.glDeleteTextures(1, intArrayOf(renderer.baselineTarget.textureId), 0)
                    }
                    if (renderer.externalTexture != 0) {
                        android.opengl.GLES20.glDeleteTextures(1, intArrayOf(renderer.externalTexture), 0)
                    }
                    if (renderer.uniformBuffer != 0) {
                        android.opengl.GLES20.glDeleteBuffers(1, intArrayOf(renderer.uniformBuffer), 0)
                    }
                    if (renderer.vertexArray != 0) {
                        android.opengl.GLES30.glDeleteVertexArrays(1, intArrayOf(renderer.vertexArray), 0)
                    }
                    if (renderer.timerQueries[0] != 0 || renderer.timerQueries[1] != 0) {
                        // A RuntimeException from deleting the queries is swallowed, so the
                        // programs and the EGL context below are still released.
                        try {
                            android.opengl.GLES30.glDeleteQueries(2, renderer.timerQueries, 0)
                        } catch (_: RuntimeException) {
                        }
                    }
                    if (renderer.cameraProgram != 0) {
                        android.opengl.GLES20.glDeleteProgram(renderer.cameraProgram)
                    }
                    if (renderer.enhancementProgram != 0) {
                        android.opengl.GLES20.glDeleteProgram(renderer.enhancementProgram)
                    }

                    // The context is released from this thread before the surface and context are
                    // destroyed, and only then is the display terminated. Destroying a context
                    // that is still current only defers its release.
                    EGL14.eglMakeCurrent(renderer.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                    if (renderer.eglSurface != EGL14.EGL_NO_SURFACE) {
                        EGL14.eglDestroySurface(renderer.eglDisplay, renderer.eglSurface)
                    }
                    if (renderer.eglContext != EGL14.EGL_NO_CONTEXT) {
                        EGL14.eglDestroyContext(renderer.eglDisplay, renderer.eglContext)
                    }
                    EGL14.eglTerminate(renderer.eglDisplay)
                }

                // quitSafely lets messages already queued on the render thread run before it
                // stops. The caller's callback is posted to the host as PostedCallback kind 7 only
                // after teardown has finished.
                renderer.renderThread.quitSafely()
                renderer.host.post(PostedCallback(cb, 7))
            }
            12 -> {
                val renderer = this.target as DeviceRecord
                val latch = this.payload as CountDownLatch
                try {
                    // countDown sits in finally, so a thread waiting on the latch is released even
                    // when releaseTargets throws, and cannot block forever.
                    renderer.releaseTargets()
                } finally {
                    latch.countDown()
                }
            }
            13 -> {
                val renderer = this.target as DeviceRecord
                val quality = this.payload as UpscalerProfile
                // Nothing happens once the renderer is released. Otherwise a frame with smoothing
                // OFF counts as skipped, and a pending render is drawn with renderFrame(false,
                // null).
                if (!renderer.released) {
                    if (quality.smoothing == SmoothingMode.OFF) {
                        renderer.skippedFrames++
                    }
                    if (renderer.renderPending) {
                        renderer.renderFrame(false, null)
                    }
                }
            }
            14 -> {
                // Tears down the colour preview built by initGlSurface. The frame listener is
                // removed first, and the preview Surface and camera SurfaceTexture are released
                // and cleared before any GL deletion.
                val renderer = this.target as ColorPreviewRenderer
                val cb = this.payload as () -> Unit
                renderer.cameraTexture?.setOnFrameAvailableListener(null)
                renderer.previewSurface?.release()
                renderer.previewSurface = null
                renderer.cameraTexture?.release()
                renderer.cameraTexture = null

                if (renderer.eglDisplay != EGL14.EGL_NO_DISPLAY) {
                    // Unlike the enhancement teardown, the ids here are not checked for zero. GL
                    // ignores a zero name in these delete calls, so objects that were never
                    // created are harmless.
                    GLES20.glDeleteTextures(2, intArrayOf(renderer.cameraTextureId, renderer.atlasTexture), 0)
                    GLES20.glDeleteTextures(1, intArrayOf(renderer.offscreenTexture), 0)
                    GLES20.glDeleteTextures(1, intArrayOf(renderer.scratchTexture), 0)
                    GLES20.glDeleteFramebuffers(1, intArrayOf(renderer.offscreenFramebuffer), 0)
                    GLES20.glDeleteFramebuffers(1, intArrayOf(renderer.scratchFramebuffer), 0)
                    GLES20.glDeleteProgram(renderer.defaultProgram)
                    GLES20.glDeleteProgram(renderer.copyProgram)
                    GLES20.glDeleteProgram(renderer.outputProgram)
                    EGL14.eglMakeCurrent(renderer.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                    EGL14.eglDestroySurface(renderer.eglDisplay, renderer.eglSurface)
                    EGL14.eglDestroyContext(renderer.eglDisplay, renderer.eglContext)
                    EGL14.eglTerminate(renderer.eglDisplay)
                }

                renderer.renderThread.quitSafely()
                // The callback is posted to the TextureView as PostedCallback kind 11 after
                // quitSafely, so it runs on the view's thread once GL cleanup is done.
                renderer.textureView.post(PostedCallback(cb, 11))
            }
            15 -> initGlSurface()
            16 -> {
                val renderer = this.target as ColorPreviewRenderer
                val style = this.payload as LutStyle
                // The LUT is uploaded only when the preview is not paused and initGlSurface got as
                // far as compiling defaultProgram. This keeps uploads off a renderer that failed
                // or is being torn down.
                if (!renderer.paused && renderer.defaultProgram != 0) {
                    renderer.uploadLutAtlas(style)
                }
            }
            17 -> {
                val session = this.target as Session
                // The handle check runs first, so execute is reached only after it returns for
                // this session's handle.
                StateChecks.requireValue(session.handle)
                (this.payload as SessionTask).execute()
            }
            18 -> {
                val merger = this.target as ContractMerger
                val apiLevel = InflateUtil.apiLevel
                val config = merger.output.session
                val nextState = this.payload as DirectorState
                // The state is stored before the event is sent, so listeners that read
                // directorState while handling event 25 see the new value.
                config.directorState = nextState

                val immutableUpdate = StateChangeEvent(nextState)
                config.listeners.sendEvent(25, immutableUpdate)
            }
            19 -> {
                // Follows the same path as kind 0, including the empty wait on the holder's
                // monitor, but sends event 1020 with a CallbackTask kind 9 that carries the event
                // context and the holder.
                val merger = this.target as ContractMerger
                val holder = this.payload as SessionHolder
                synchronized(holder) { }
                val outputSet = merger.output
                val apiLevel = InflateUtil.apiLevel
                val muxer = outputSet.session.analytics

                val baseMsg = muxer.eventContextFor(muxer.periodTracker.readingPeriod as Source)
                muxer.sendEvent(baseMsg, 1020, CallbackTask(baseMsg, holder, 9))
            }
            20 -> provideOnce()
            21 -> addPending()
            22 -> {
                val renderer = this.target as DirectorController
                val released = this.payload as Surface
                // The output is detached only when the renderer still holds this exact Surface
                // instance. The released Surface is always freed, even when it was already
                // replaced.
                if (renderer.surface === released) {
                    renderer.outputRenderer?.setOutputSurface(null, 1, 1)
                    renderer.surface = null
                }
                released.release()
            }
            // The stream comes from the payload, so the publisher writes its queued data to
            // whichever output the poster chose.
            23 -> (target as RtmpPublisher).drainQueue(payload as DataOutputStream)
            24 -> {
                val renderTarget = this.target as RenderTarget
                val oldSurfTex = renderTarget.surfaceTexture
                val oldSurf = renderTarget.surface

                val newSurfTex = this.payload as SurfaceTexture
                // The new Surface is made and handed to every output before the old texture and
                // Surface are released, so no session is left pointing at a released surface. When
                // no old ones exist, the safe calls skip the release.
                val newSurf = Surface(newSurfTex)

                renderTarget.surfaceTexture = newSurfTex
                renderTarget.surface = newSurf

                for (output in renderTarget.outputs) {
                    output.session.setVideoSurface(newSurf)
                }

                oldSurfTex?.release()
                oldSurf?.release()
            }
            25 -> {
                val runner = this.target as PriorityRunner
                // Priority and StrictMode policy are set on the thread running this job and stay
                // on that thread after the task finishes. A null policy leaves the thread's
                // current policy unchanged.
                android.os.Process.setThreadPriority(runner.priority)
                val policy = runner.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                val task = this.payload as Runnable
                task.run()
            }
            26 -> {
                val cb = this.target as Callable<*>
                // The completion is cast to ResultHolder, so only that holder type works here. The
                // callable's value or its Exception is stored in the holder, while an Error
                // propagates without completing it.
                val holder: AwaitResult = (this.payload as ResumeListener).completion as ResultHolder
                try {
                    holder.setResult(cb.call())
                } catch (e: Exception) {
                    holder.setException(e)
                }
            }
            else -> if (!(this.target as AtomicBoolean).get()) (this.payload as () -> Unit).invoke()
        }
    }

    /**
     * Builds the GLES2 colour-preview pipeline on the thread running this job: EGL display,
     * context and window surface on the payload texture, the LUT shader, a placeholder atlas and a
     * 1920×1080 camera SurfaceTexture. On failure it queues teardown once and switches to the
     * fallback.
     */
    private fun initGlSurface() {
        val renderer = this.target as ColorPreviewRenderer
        val wrapper = this.payload as SurfaceTexture

        try {
            renderer.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val major = IntArray(2)
            val minor = IntArray(2)
            // Both arrays are written at index 0, major into major and minor into minor. The
            // values are not used afterwards.
            if (!EGL14.eglInitialize(renderer.eglDisplay, major, 0, minor, 0)) {
                throw IllegalStateException("Check failed.".toString())
            }

            val configAttribs = intArrayOf()
            val egl32Config = arrayOfNulls<EGLConfig>(1)
            val matchedConfigs = IntArray(1)
            // An empty attribute list accepts any config, and only the call's success is checked.
            // The match count is not read, so egl32Config[0] is used as returned.
            if (!EGL14.eglChooseConfig(renderer.eglDisplay, configAttribs, 0, egl32Config, 0, 1, matchedConfigs, 0)) {
                throw IllegalStateException("Check failed.".toString())
            }

            // Asks for a version-2 context, matching the GLES2-style shader below. The results of
            // context and surface creation are not checked one by one; a failure shows up when
            // eglMakeCurrent fails and throws.
            renderer.eglContext = EGL14.eglCreateContext(renderer.eglDisplay, egl32Config[0], EGL14.EGL_NO_CONTEXT, intArrayOf(12440, 2, 12344), 0)
            renderer.eglSurface = EGL14.eglCreateWindowSurface(renderer.eglDisplay, egl32Config[0], wrapper, intArrayOf(12344), 0)
            if (!EGL14.eglMakeCurrent(renderer.eglDisplay, renderer.eglSurface, renderer.eglSurface, renderer.eglContext)) {
                throw IllegalStateException("Check failed.".toString())
            }

            val range = IntArray(1)
            // Only the range output is kept. A positive first range value means the fragment stage
            // supports high-precision floats, and that is stored in stopped.
            GLES20.glGetShaderPrecisionFormat(GLES20.GL_FRAGMENT_SHADER, GLES20.GL_HIGH_FLOAT, IntArray(2), 0, range, 0)

            // The LUT is a 3D grid laid out as a 2D atlas of tiles, one tile per blue slice. With
            // tiles=4 and dimension=16, blue slice 5 lands in tile (1,1), so the sample point is
            // ((16,16)+rg+0.5)/atlasSize. readColor interpolates the eight surrounding grid points
            // and mixes the result with the source by strength. The CAS path is compiled only when
            // high precision is available, so casAmount has no effect without it.
            val basicFrag = "\n            #extension GL_OES_EGL_image_external : require\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            precision highp float;\n            #else\n            precision mediump float;\n            #endif\n            uniform samplerExternalOES image; uniform sampler2D atlas;\n            uniform float strength; uniform float dimension; uniform float tiles;\n            uniform vec2 atlasSize; uniform vec3 minimum; uniform vec3 maximum;\n            uniform float fxaaEnabled; uniform float casAmount; uniform vec2 texel;\n            varying vec2 coordinate;\n            vec3 sampleColor(vec3 p) {\n                vec2 tile=vec2(mod(p.b,tiles),floor(p.b/tiles));\n                return texture2D(atlas,(tile*dimension+p.rg+0.5)/atlasSize).rgb;\n            }\n            vec3 readColor(vec2 uv) {\n                vec4 source=texture2D(image,clamp(uv,texel*0.5,vec2(1.0)-texel*0.5));\n                if(strength<=0.0) return source.rgb;\n                vec3 p=clamp((source.rgb-minimum)/max(maximum-minimum,vec3(0.000001)),0.0,1.0)*(dimension-1.0);\n                vec3 lo=floor(p), hi=min(lo+1.0,vec3(dimension-1.0)), f=fract(p);\n                vec3 a=mix(mix(sampleColor(vec3(lo.r,lo.g,lo.b)),sampleColor(vec3(hi.r,lo.g,lo.b)),f.r),\n                           mix(sampleColor(vec3(lo.r,hi.g,lo.b)),sampleColor(vec3(hi.r,hi.g,lo.b)),f.r),f.g);\n                vec3 b=mix(mix(sampleColor(vec3(lo.r,lo.g,hi.b)),sampleColor(vec3(hi.r,lo.g,hi.b)),f.r),\n                           mix(sampleColor(vec3(lo.r,hi.g,hi.b)),sampleColor(vec3(hi.r,hi.g,hi.b)),f.r),f.g);\n                return mix(source.rgb,mix(a,b,f.b),strength);\n            }\n            #ifdef GL_FRAGMENT_PRECISION_HIGH\n            vec3 casColor(vec2 p) {\n" +
                    "float amount=casAmount;\n" +
                    "vec3 b=clamp(readColor(p+vec2(0.0,-1.0)*texel),0.0,1.0);\n" +
                    "b=mix(b/12.92,pow(max((b+vec3(0.055))/1.055,vec3(0.0)),vec3(2.4)),step(vec3(0.04045),b));\n" +
                    "vec3 d=clamp(readColor(p+vec2(-1.0,0.0)*texel),0.0,1.0);\n" +
                    "d=mix(d/12.92,pow(max((d+vec3(0.055))/1.055,vec3(0.0)),vec3(2.4)),step(vec3(0.04045),d));\n" +
                    "vec3 e=clamp(readColor(p+vec2(0.0,0.0)*texel),0.0,1.0);\n" +
                    "e=mix(e/12.92,pow(max((e+vec3(0.055))/1.055,vec3(0.0)),vec3(2.4)),step(vec3(0.04045),e));\n" +
                    "vec3 f=clamp(readColor(p+vec2(1.0,0.0)*texel),0.0,1.0);\n" +
                    "f=mix(f/12.92,pow(max((f+vec3(0.055))/1.055,vec3(0.0)),vec3(2.4)),step(vec3(0.04045),f));\n" +
                    "vec3 h=clamp(readColor(p+vec2(0.0,1.0)*texel),0.0,1.0);\n" +
                    "h=mix(h/12.92,pow(max((h+vec3(0.055))/1.055,vec3(0.0)),vec3(2.4)),step(vec3(0.04045),h));\n" +
                    "vec3 mn=min(min(min(b,d),min(f,h)),e);\n" +
                    "vec3 mx=max(max(max(b,d),max(f,h)),e);\n" +
                    "vec3 amp=sqrt(clamp(min(mn,vec3(1.0)-mx)/max(mx,vec3(0.0000001)),0.0,1.0));\n" +
                    "vec3 w=amp*(-1.0/(8.0-3.0*amount));\n" +
                    "vec3 result=clamp((e+(b+d+f+h)*w)/(vec3(1.0)+4.0*w),0.0,1.0);\n" +
                    "result=mix(12.92*result,1.055*pow(result,vec3(1.0/2.4))-vec3(0.055),step(vec3(0.0031308),result));\n" +
                    "return result;\n" +
                    "}\n" +
                    "            #endif\n            vec3 smoothColor(vec2 p) {\n" +
                    "vec3 m=readColor(p);\n" +
                    "vec3 nw=readColor(p+vec2(-1.0,-1.0)*texel);\n" +
                    "vec3 ne=readColor(p+vec2(1.0,-1.0)*texel);\n" +
                    "vec3 sw=readColor(p+vec2(-1.0,1.0)*texel);\n" +
                    "vec3 se=readColor(p+vec2(1.0,1.0)*texel);\n" +
                    "vec3 weights=vec3(0.299,0.587,0.114);\n" +
                    "float lm=dot(m,weights), lnw=dot(nw,weights), lne=dot(ne,weights), lsw=dot(sw,weights), lse=dot(se,weights);\n" +
                    "float low=min(lm,min(min(lnw,lne),min(lsw,lse))), high=max(lm,max(max(lnw,lne),max(lsw,lse)));\n" +
                    "if(high-low < max(0.03125,high*0.125)) return m;\n" +
                    "vec2 dir=vec2(-((lnw+lne)-(lsw+lse)),((lnw+lsw)-(lne+lse)));\n" +
                    "float reduce=max((lnw+lne+lsw+lse)*0.03125,0.0078125);\n" +
                    "dir=clamp(dir/(min(abs(dir.x),abs(dir.y))+reduce),vec2(-8.0),vec2(8.0))*texel;\n" +
                    "vec3 a=0.5*(readColor(p-dir/6.0)+readColor(p+dir/6.0));\n" +
                    "vec3 b=a*0.5+0.25*(readColor(p-dir*0.5)+readColor(p+dir*0.5));\n" +
                    "float lb=dot(b,weights);\n" +
                    "return lb<low || lb>high ? a : b;\n" +
                    "            }\n            void main() {\n                #ifdef GL_FRAGMENT_PRECISION_HIGH\n                if(casAmount>0.0) {gl_FragColor=vec4(casColor(coordinate),1.0);return;}\n                #endif\n                if(fxaaEnabled>0.5) {gl_FragColor=vec4(smoothColor(coordinate),1.0);return;}\n                if(strength<=0.0) {gl_FragColor=texture2D(image,coordinate);return;}\n                gl_FragColor=vec4(readColor(coordinate),1.0);\n            }\n        "

            // After compiling, SurfaceRedrawTask kind 0 is posted to the view. The second post,
            // kind 1, follows only after the textures, the camera surface and the first LUT upload
            // are ready.
            renderer.defaultProgram = ColorPreviewRenderer.compileProgram(basicFrag)
            renderer.stopped = range[0] > 0

            renderer.textureView.post(SurfaceRedrawTask(renderer, 0))

            val activeUrls = IntArray(2)
            // Two texture ids come from one call: index 0 for the external camera image and index
            // 1 for the LUT atlas.
            GLES20.glGenTextures(2, activeUrls, 0)
            renderer.cameraTextureId = activeUrls[0]
            renderer.atlasTexture = activeUrls[1]

            // Nearest filtering keeps neighbouring tiles from bleeding together, because the
            // shader samples tile texel centres with +0.5 and does its own interpolation. The 1×1
            // image gives the atlas storage until uploadLutAtlas replaces it.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.atlasTexture)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(byteArrayOf(-1, -1, -1, -1)))

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, renderer.cameraTextureId)
            intArrayOf(GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_TEXTURE_MAG_FILTER).forEach {
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, it, GLES20.GL_LINEAR)
            }
            intArrayOf(GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_TEXTURE_WRAP_T).forEach {
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, it, GLES20.GL_CLAMP_TO_EDGE)
            }

            val frameTablets = SurfaceTexture(renderer.cameraTextureId)
            // The camera producer is given a default size of 1920×1080 before anything renders
            // into it. Frame-available callbacks run on renderHandler.
            frameTablets.setDefaultBufferSize(1920, 1080)
            frameTablets.setOnFrameAvailableListener(FrameAvailableListener(renderer, 1), renderer.renderHandler)
            renderer.cameraTexture = frameTablets
            renderer.previewSurface = Surface(renderer.cameraTexture)

            // The effect shared across renderers is uploaded at once, so a new preview starts with
            // the current look instead of the placeholder.
            renderer.uploadLutAtlas(ColorPreviewRenderer.sharedEffect)

            renderer.textureView.post(SurfaceRedrawTask(renderer, 1))
        } catch (e: Exception) {
            Log.e("ColorPreview", "GPU surface initialization failed", e)
            val fallback = SwitchTask(renderer, 8)
            // compareAndSet makes sure only one failure queues the teardown. Pausing first stops
            // later kind-16 jobs from uploading into the broken context. The fallback SwitchTask
            // is passed to kind 14 as its callback, so it runs only after cleanup.
            if (renderer.initialized.compareAndSet(false, true)) {
                renderer.paused = true
                renderer.renderHandler.post(TaskRunnable(14, renderer, fallback))
            }
        }
    }

    /**
     * Delivers an event to an EventHolder exactly once. A second call finds provided no longer
     * UNSET and throws IllegalStateException from check. The listener is taken and cleared under
     * the holder's lock but called after the lock is released, so the listener runs without
     * holding the holder's monitor.
     */
    private fun provideOnce() {
        val holder = this.target as EventHolder
        val followEvent = this.payload as CrashEvent
        check(holder.provided === EventHolder.UNSET) { "provide() can be called only once." }

        val cb: CaptureListener?
        synchronized(holder) {
            cb = holder.listener
            holder.listener = null
            holder.provided = followEvent
        }
        cb?.onCaptureEvent(followEvent)
    }

    /**
     * While queue.resolved is null, events are buffered in pending. Once resolved exists, the
     * value from pending.get() goes straight into it. The lock stops an event from being buffered
     * after resolved is set but before the buffer is drained.
     */
    private fun addPending() {
        val queue = this.target as EventQueue
        val pending = this.payload as CrashEvent
        synchronized(queue) {
            val waiting = queue.resolved
            if (waiting == null) {
                queue.pending.add(pending)
            } else {
                waiting.add(pending.get())
            }
        }
    }
}
