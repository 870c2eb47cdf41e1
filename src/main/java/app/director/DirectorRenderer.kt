/*
 * Runs one OpenGL ES 2.0 pipeline on its own EGL context. YUV frames and bitmaps are uploaded
 * while a 1x1 pbuffer is current. Each accepted primary frame is then composited into the preview
 * window surface and the encoding surface. submitFrame drives the work: it uploads planes, paces
 * output and calls renderFrame. renderFrame letterboxes the scene canvas, cross-fades layouts set
 * by setScene and passes each window to drawLayer, which fits, crops and scissors it before
 * drawQuad sets the uniforms and draws. Every public method makes one of its surfaces current with
 * the single context before touching GL, and the parking surface is left current after
 * submitFrame, the surface setters and captureBitmap.
 */
package app.director

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Log
import android.view.Surface
import app.capture.WatermarkHelper
import app.entitlement.LeaseReconciler
import app.lut.LutStyle
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.max
import kotlin.math.min

/**
 * Owns the director's EGL context and draws each composed frame to the preview and encoding
 * surfaces. Texture bank: 0-2 primary Y/U/V planes, 3-5 secondary Y/U/V planes, 6-12 image slots
 * 1-7, 13 the watermark and 14 the look atlas. The drawn source is bound to units 0-2 and the
 * look atlas to unit 3.
 */
class DirectorRenderer() {
    /**
     * Shared helpers take the renderer as self so they can read its program, frames and texture
     * sizes; the only state they hold is the default crop.
     */
    companion object {
        /**
         * Default crop passed for the watermark quad, which is drawn without insets.
         */
        private val CROP_INSETS = Crop()
        /**
         * Builds the one program every quad uses. The fragment shader's kind uniform selects the
         * path. Kind 1 converts three luminance planes from YUV with BT.601 or BT.709
         * coefficients, from limited or full range, then applies tone and the look. Kinds 2 (slot
         * bitmaps) and 3 (watermark) first divide colour by alpha, or give black at alpha 0. Kind
         * 3 skips tone. Every kind then passes through the rounded-rectangle mask and border,
         * which compare gl_FragCoord against the clip box in window pixels and soften the edge
         * over about one pixel.
         */
        private fun createProgram(): Int {
            val v =
                compileShader(
                    GLES20.GL_VERTEX_SHADER,
                    "attribute vec2 position; attribute vec2 coordinate; varying vec2 uv; void main(){gl_Position=vec4(position,0.,1.);uv=coordinate;}",
                )
            // applyLook reads a 3D lookup table stored as a 2D atlas: blue slices of dimension x
            // dimension texels, laid out tiles per row. Colour is normalized between minimum and
            // maximum and scaled to lattice coordinates. The eight neighbouring entries are
            // blended trilinearly, then mixed with the source by strength. For dimension 33 and
            // tiles 6, blue index 14 sits in tile (2, 2), so its slice starts at texel (66, 66).
            val f =
                compileShader(
                    GLES20.GL_FRAGMENT_SHADER,
                    """
            #ifdef GL_FRAGMENT_PRECISION_HIGH
            precision highp float;
            #else
            precision mediump float;
            #endif
            varying vec2 uv; uniform sampler2D Y; uniform sampler2D U; uniform sampler2D V;
            uniform vec4 clip; uniform float radius; uniform float borderWidth; uniform vec4 borderColor;
            uniform int kind; uniform float opacity; uniform vec3 tone; uniform vec2 colorSpace;
            uniform sampler2D atlas; uniform float strength; uniform float dimension; uniform float tiles;
            uniform vec2 atlasSize; uniform vec3 minimum; uniform vec3 maximum;
            vec3 sampleColor(vec3 p) {vec2 tile=vec2(mod(p.b,tiles),floor(p.b/tiles));return texture2D(atlas,(tile*dimension+p.rg+.5)/atlasSize).rgb;}
            vec3 applyLook(vec3 source) {
                if(strength<=0.)return source;
                vec3 p=clamp((source-minimum)/max(maximum-minimum,vec3(.000001)),0.,1.)*(dimension-1.);
                vec3 lo=floor(p),hi=min(lo+1.,vec3(dimension-1.)),f=fract(p);
                vec3 a=mix(mix(sampleColor(vec3(lo.r,lo.g,lo.b)),sampleColor(vec3(hi.r,lo.g,lo.b)),f.r),
                    mix(sampleColor(vec3(lo.r,hi.g,lo.b)),sampleColor(vec3(hi.r,hi.g,lo.b)),f.r),f.g);
                vec3 b=mix(mix(sampleColor(vec3(lo.r,lo.g,hi.b)),sampleColor(vec3(hi.r,lo.g,hi.b)),f.r),
                    mix(sampleColor(vec3(lo.r,hi.g,hi.b)),sampleColor(vec3(hi.r,hi.g,hi.b)),f.r),f.g);
                return mix(source,mix(a,b,f.b),strength);
            }
            void main() {
                vec4 c=texture2D(Y,uv);
                if(kind==2 || kind==3)c.rgb=c.a>0.?c.rgb/c.a:vec3(0.);
                if(kind==1){float y=mix(1.164383*(c.r-16./255.),c.r,colorSpace.y);
                    float scale=mix(255./224.,1.,colorSpace.y);
                    float u=(texture2D(U,uv).r-128./255.)*scale;float v=(texture2D(V,uv).r-128./255.)*scale;
                    c=vec4(y+mix(1.402,1.5748,colorSpace.x)*v,
                        y-mix(.344136,.187324,colorSpace.x)*u-mix(.714136,.468124,colorSpace.x)*v,
                        y+mix(1.772,1.8556,colorSpace.x)*u,1.);}
                if(kind!=3){c.rgb=(c.rgb-.5)*tone.y+.5+tone.x;float l=dot(c.rgb,vec3(.299,.587,.114));c.rgb=mix(vec3(l),c.rgb,tone.z);c=clamp(c,0.,1.);}
                if(kind==1)c.rgb=clamp(applyLook(c.rgb),0.,1.);
                float mask=1.;
                if(radius>0. || borderWidth>0.){
                    vec2 hs=clip.zw*.5; vec2 p=gl_FragCoord.xy-clip.xy-hs;
                    float r=min(radius,min(hs.x,hs.y));
                    vec2 q=abs(p)-(hs-vec2(r));
                    float d=length(max(q,0.))+min(max(q.x,q.y),0.)-r;
                    mask=clamp(.5-d,0.,1.);
                    if(borderWidth>0.)c.rgb=mix(c.rgb,borderColor.rgb,clamp(d+borderWidth+.5,0.,1.)*borderColor.a);
                    if(borderWidth>0.)c.a=max(c.a,clamp(d+borderWidth+.5,0.,1.)*borderColor.a);
                }
                gl_FragColor=vec4(c.rgb,c.a*opacity*mask);
            }
        """,
                )
            // Shaders are flagged for deletion right after attaching; GL keeps them while
            // attached, so the program owns them. A failed link throws IllegalStateException,
            // which the constructor answers with a full release.
            return GLES20.glCreateProgram().also {
                GLES20.glAttachShader(it, v)
                GLES20.glAttachShader(it, f)
                GLES20.glLinkProgram(it)
                GLES20.glDeleteShader(v)
                GLES20.glDeleteShader(f)
                val status = IntArray(1)
                GLES20.glGetProgramiv(it, GLES20.GL_LINK_STATUS, status, 0)
                check(status[0] == GLES20.GL_TRUE)
            }
        }

        /**
         * Compiles one stage. On failure it logs at most 400 characters of the info log, deletes
         * the shader and throws, so a caller never receives a handle that failed to compile.
         */
        private fun compileShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] != GLES20.GL_TRUE) {
                val log = GLES20.glGetShaderInfoLog(shader)
                Log.w("DirectorRenderer", "shader compile failed: ${log.take(400)}")
                GLES20.glDeleteShader(shader)
            }
            check(status[0] == GLES20.GL_TRUE) { "Director shader unavailable" }
            return shader
        }

        /**
         * upload=true selects nearest filtering. The constructor passes it only for the look atlas
         * (index 14), where each sample must return a single lattice entry because the shader
         * interpolates by itself. All other textures filter linearly. Clamp-to-edge stops sampling
         * from wrapping across borders and is required for non-power-of-two textures in ES 2.0.
         */
        private fun setTextureParams(texture: Int, upload: Boolean) {
            bindTexture(texture)
            val f = if (upload) GLES20.GL_NEAREST else GLES20.GL_LINEAR
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, f)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, f)
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE,
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE,
            )
        }

        /**
         * Draws one window into the canvas whose lower-left pixel is (left, bottom). Example: a
         * 1280x720 canvas at (0,0) and rect (0.5, 0, 0.5, 0.5) give a 640x360 view at (640, 360).
         * A 1920x1080 frame rotated 90 has natural size 1080x1920. Fit scales it by 0.1875 to a
         * 202x360 draw at x 859. Fill scales it by about 0.593 to 640x1137 starting at y -28, and
         * the scissor trims the overflow.
         */
        private fun drawLayer(
            self: DirectorRenderer,
            left: Int,
            width: Int,
            bottom: Int,
            height: Int,
            scale: Int,
            presentMillis: Long,
            window: DirectorWindow,
            compositionOpacity: Float,
        ) {
            // Composition opacity multiplies the window's own, so a fade at 0.3 turns a 0.5 window
            // into 0.15; a hidden window or one with zero opacity draws nothing.
            val opacity = window.opacity * compositionOpacity
            if (window.hidden || opacity <= 0f) return
            val source = window.source
            // Auxiliary windows read the secondary planes. Image and text windows read a slot
            // bitmap keyed by window id, which drawQuad maps to texture index 5 + id.
            val secondary = source == SourceType.AUXILIARY
            val ownsTexture = source == SourceType.IMAGE || source == SourceType.TEXT
            val frame =
                if (!secondary) {
                    self.currentFrame
                } else {
                    // The held frame counts only while its ptsNs is positive, not later than the
                    // passed time and less than 3 seconds older, so a stalled secondary source
                    // drops out.
                    self.heldFrame?.takeIf { it.ptsNs > 0L && presentMillis >= it.ptsNs && presentMillis - it.ptsNs < 3_000_000_000L }
                }
            val staticSize = self.textureSizes[window.id]
            val (sourceWidth, sourceHeight, rotation) =
                if (ownsTexture) {
                    // A slot window with no upload, or a frame window with no frame yet, returns
                    // before any GL state changes.
                    staticSize ?: return
                    Triple(staticSize.first, staticSize.second, 0)
                } else {
                    frame ?: return
                    Triple(frame.width, frame.height, frame.rotation)
                }
            // Quarter turns swap the source's sides, so layout uses the displayed orientation:
            // 1920x1080 at 90 or 270 becomes 1080x1920.
            val swapped = rotation % 180 != 0
            val naturalWidth = if (!swapped) sourceWidth else sourceHeight
            val naturalHeight = if (!swapped) sourceHeight else sourceWidth
            val rect = window.rect
            // rect is given in canvas fractions measured from the top-left; GL counts from the
            // bottom, so the bottom edge sits at 1 - y - height of the canvas height.
            val viewLeft = left + (rect.x * width).toInt()
            // Scissor every draw to the window's rect.
            val viewportBottom = bottom + ((1f - rect.y - rect.height) * height).toInt()
            // Sizes round down but never below one pixel.
            val viewWidth = (rect.width * width).toInt().coerceAtLeast(1)
            val viewHeight = (rect.height * height).toInt().coerceAtLeast(1)
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
            GLES20.glScissor(viewLeft, viewportBottom, viewWidth, viewHeight)
            val style = window.style.clamped()
            if (opacity >= 1f && source != SourceType.TEXT && !style.hasDecoration) {
                // An opaque, unstyled window replaces its whole scissor rectangle; text and styled
                // windows keep what lies beneath.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            }
            val inset = window.crop
            val inLeft = Crop.clampRatio(inset.left)
            val inTop = Crop.clampRatio(inset.top)
            val inRight = Crop.clampRatio(inset.right)
            val inBottom = Crop.clampRatio(inset.bottom)
            val crop = Crop(inLeft, inTop, inRight, inBottom)
            // Insets are the fractions removed from each side, so 0.1 left and 0.1 right on a
            // width of 1080 leave 864 visible.
            val visibleWidth = naturalWidth * (1f - inLeft - inRight)
            val visibleHeight = naturalHeight * (1f - inTop - inBottom)
            // fill covers the rect with the larger ratio and lets the scissor crop the overflow.
            // Otherwise the smaller ratio fits the whole source. The bars beside it keep the scene
            // background, because the glClearColor last set by renderFrame is that colour.
            val scaledAnchor = if (window.fill) max(viewWidth / visibleWidth, viewHeight / visibleHeight) else min(viewWidth / visibleWidth, viewHeight / visibleHeight)
            val drawWidth = (visibleWidth * scaledAnchor).toInt()
            val drawHeight = (visibleHeight * scaledAnchor).toInt()
            val drawLeft = (viewWidth - drawWidth) / 2 + viewLeft
            val drawBottom = (viewHeight - drawHeight) / 2 + viewportBottom
            GLES20.glViewport(drawLeft, drawBottom, drawWidth, drawHeight)
            // The viewport centers a larger draw rectangle; its scissor remains the smaller frame.
            val clippedLeft = max(viewLeft, drawLeft)
            val clippedBottom = max(viewportBottom, drawBottom)
            // The clip box is the intersection of the view and draw rectangles, so rounded corners
            // and borders follow the visible edge: the image when fitting, the window when
            // filling.
            val clippedWidth =
                (min(viewLeft + viewWidth, drawLeft + drawWidth) - clippedLeft).coerceAtLeast(1)
            val clippedHeight =
                (min(viewportBottom + viewHeight, drawBottom + drawHeight) - clippedBottom)
                    .coerceAtLeast(1)
            // Straight-alpha blending; the shader's output alpha already includes opacity and the
            // mask.
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            // Shader kind 2 for slot bitmaps, 1 for YUV; layer picks texture indices 3-5 for
            // auxiliary planes and 0-2 otherwise.
            val draw = if (ownsTexture) 2 else 1
            val layer = if (source == SourceType.AUXILIARY) 3 else 0
            // The frame's own mirroring and the window's toggle combine by xor, so setting both
            // cancels out; slot bitmaps use only the window's toggle.
            val mirror = (if (!ownsTexture) frame!!.mirrored else false) xor window.mirrored
            // Only primary windows receive tone and the look.
            val grade = source == SourceType.PRIMARY
            val maskBox = floatArrayOf(clippedLeft.toFloat(), clippedBottom.toFloat(), clippedWidth.toFloat(), clippedHeight.toFloat())
            // corner 1 makes the radius half the shorter clip side, a full pill; the shader also
            // caps the radius at half the box.
            val cornerRadius = if (style.hasDecoration) min(clippedWidth, clippedHeight).toFloat() * style.corner * 0.5f else 0f
            // Border thickness scales with the canvas's shorter side. At 720 it ranges from 1 px
            // at borderWidth 0 to 12 px at 1. At 1080 with borderWidth 0.5 it is (1 + 5.5) * 1.5 =
            // 9.75 px.
            val borderWidth = if (!style.hasDecoration || style.border == BorderStyle.NONE) 0f else (1f + style.borderWidth * 11f) * scale / 720f
            self.drawQuad(
                draw,
                layer,
                rotation,
                mirror,
                grade,
                frame,
                window.id,
                opacity,
                crop,
                maskBox,
                cornerRadius,
                borderWidth,
                style.border.color,
            )
            // Blend and scissor are switched off so later clears and draws start from a known
            // state.
            GLES20.glDisable(GLES20.GL_BLEND)
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
        }

        /**
         * drawLayer with composition opacity 1, used for every layer except the incoming half of a
         * fade.
         */
        private fun drawLayerFullOpacity(
            self: DirectorRenderer,
            left: Int,
            width: Int,
            bottom: Int,
            height: Int,
            scale: Int,
            presentMillis: Long,
            window: DirectorWindow,
        ) {
            drawLayer(self, left, width, bottom, height, scale, presentMillis, window, 1f)
        }

        /**
         * Throws when a name does not resolve. GLSL compilers drop unused uniforms, so every
         * uniform listed in createLocations must be read by the shader.
         */
        private fun uniformLocation(self: DirectorRenderer, name: String): Int =
            GLES20.glGetUniformLocation(self.program, name).also {
                check(it >= 0)
            }

        private fun bindTexture(texture: Int) =
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
    }

    private val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    /**
     * Set only after eglInitialize succeeds, so release terminates the display only when this
     * instance initialized it.
     */
    private var ownsDisplay = false
    private var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
    private lateinit var eglConfig: EGLConfig
    /**
     * 1x1 pbuffer that keeps the context current for uploads, surface swaps and captures when no
     * window surface is bound.
     */
    private var parkingSurface: EGLSurface = EGL14.EGL_NO_SURFACE
    private var previewSurface: EGLSurface = EGL14.EGL_NO_SURFACE
    private var encodingSurface: EGLSurface = EGL14.EGL_NO_SURFACE
    private var program = 0
    /**
     * Attribute and uniform handles resolved once after linking.
     */
    private lateinit var locations: Locations
    /**
     * Texture names in the class comment's layout; uploadTexture and textureState take the index,
     * not the name.
     */
    private val textures = IntArray(15)
    /**
     * Its answer to updateOrAllocate decides between full allocation and an in-place update for
     * every upload.
     */
    private val textureState =
        LeaseReconciler()
    /**
     * Scratch array for eglQuerySurface results, reused on each frame.
     */
    private val queryBuffer = IntArray(1)
    /**
     * Width and height of the bitmap uploaded to each slot id. A key of 1 also makes that slot the
     * second window in the split layout.
     */
    private val textureSizes = mutableMapOf<Int, Pair<Int, Int>>()
    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * 4 vertices x 2 floats x 4 bytes = 32 bytes.
     */
    private val quadVertices =
        ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(
                floatArrayOf(
                    -1f, -1f,
                    1f, -1f,
                    -1f, 1f,
                    1f, 1f,
                ),
            )
            position(0)
        }
    /**
     * Per-draw texture coordinates, rewritten by drawQuad in the same corner order.
     */
    private val texCoords =
        ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private var scene = DirectorScene()
    private var layers: List<DirectorWindow> = emptyList()
    /**
     * Rects for the two split-layout windows, refreshed by setScene.
     */
    private var layerCrops: Pair<Rect2, Rect2> = scene.textureRects()
    /**
     * Fade length in milliseconds; read only while transitionStartNanos is non-zero.
     */
    private var transitionMillis = 0L
    /**
     * Sent as the shader's tone for graded draws. The offset is added, the scale stretches
     * contrast around mid-grey, and saturation mixes from Rec. 601 luma (0 gives grey, 1 leaves
     * colour unchanged).
     */
    var toneOffset = 0f
    var toneScale = 1f
    var toneSaturation = 1f
    /**
     * Look applied to primary windows; its pixels are uploaded to the atlas when the array
     * reference changes.
     */
    var overlayFrame: LutStyle? = null
    /**
     * Compared by identity, so editing the same array in place does not trigger a re-upload.
     */
    private var lastOverlayBytes: ByteArray? = null
    private var released = false

    /**
     * Passed as renderFrame's isPreview argument for the encoding surface, so true draws the
     * watermark into encoded frames; the preview surface renders with false.
     */
    var flipVertically = true
    /** Packed ARGB colour of the target around the letterboxed canvas. */
    var backgroundColor = 0xFF000000.toInt()
    /**
     * Outgoing layout during a fade; null when no fade is running.
     */
    private var pendingLayers: List<DirectorWindow>? = null
    /**
     * System.nanoTime when the running fade began; 0 when there is none.
     */
    private var transitionStartNanos = 0L
    @JvmField
    var currentFrame: DirectorFrame? = null
    /**
     * Latest secondary frame, drawn only while fresh according to its ptsNs.
     */
    private var heldFrame: DirectorFrame? = null
    /**
     * Fallback preview size from setPreviewSurface, used when the surface query fails or returns
     * zero.
     */
    private var encodeWidth = 1
    private var encodeHeight = 1
    /**
     * Time of the last frame that reached any surface, used for pacing.
     */
    private var lastEncodeNanos = 0L
    /**
     * Last presentation time given to the encoder, kept strictly increasing.
     */
    private var lastPresentationNanos = 0L

    /**
     * Marks every texture index as having no recorded storage before the first upload.
     */
    init {
        val key = textureState
        key.primary = IntArray(15) { -1 }
        key.secondary = IntArray(15) { -1 }
        key.tertiary = IntArray(15) { -1 }
        key.quaternary = IntArray(15) { -1 }
        try {
            // ownsDisplay is set right after this call succeeds, so a later failure still
            // terminates the display in release.
            check(EGL14.eglInitialize(display, IntArray(2), 0, IntArray(2), 0))
            ownsDisplay = true
            // Asks for one config with 8-bit RGB that supports pbuffer and window surfaces and ES
            // 2.0, and can feed a recorder; requireNotNull fails if none matched.
            val configs = arrayOfNulls<EGLConfig>(1)
            val configCount = IntArray(1)
            check(
                EGL14.eglChooseConfig(
                    display,
                    intArrayOf(
                        EGL14.EGL_SURFACE_TYPE,
                        EGL14.EGL_PBUFFER_BIT or EGL14.EGL_WINDOW_BIT,
                        EGL14.EGL_RENDERABLE_TYPE,
                        EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_RED_SIZE,
                        8,
                        EGL14.EGL_GREEN_SIZE,
                        8,
                        EGL14.EGL_BLUE_SIZE,
                        8,
                        // EGL_RECORDABLE_ANDROID
                        0x3142,
                        1,
                        EGL14.EGL_NONE,
                    ),
                    0,
                    configs,
                    0,
                    1,
                    configCount,
                    0,
                ),
            )
            eglConfig = requireNotNull(configs[0])
            eglContext =
                EGL14.eglCreateContext(
                    display,
                    eglConfig,
                    EGL14.EGL_NO_CONTEXT,
                    intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE),
                    0,
                )
            check(eglContext != EGL14.EGL_NO_CONTEXT)
            // A 1x1 pbuffer is enough to keep the context current with no window attached.
            parkingSurface =
                EGL14.eglCreatePbufferSurface(
                    display,
                    eglConfig,
                    intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE),
                    0,
                )
            makeCurrent(parkingSurface)
            program = createProgram()
            locations = createLocations()
            // Sampler units are fixed once here: Y, U and V on 0-2 and the atlas on 3. drawQuad
            // binds textures to those units on each draw.
            GLES20.glUseProgram(program)
            GLES20.glUniform1i(locations.yTex, 0)
            GLES20.glUniform1i(locations.uTex, 1)
            GLES20.glUniform1i(locations.vTex, 2)
            GLES20.glUniform1i(locations.atlas, 3)
            GLES20.glGenTextures(textures.size, textures, 0)
            textures.forEachIndexed { index, texture -> setTextureParams(texture, index == textures.lastIndex) }
            // Rows are tightly packed. Luminance planes need this when a row is not a multiple of
            // 4 bytes, such as the 683-pixel chroma row of a 1366-wide frame.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            // The atlas starts as one white texel, so unit 3 always samples a complete texture
            // before any look is set.
            uploadTexture(14, 1, 1, GLES20.GL_RGBA, ByteBuffer.wrap(byteArrayOf(-1, -1, -1, -1)))
            bindTexture(textures[13])
            // Throws when WatermarkHelper has no bitmap; the catch then releases everything built
            // so far and rethrows.
            val watermark = WatermarkHelper.watermarkBitmap ?: error("WatermarkHelper.init must precede output capture")
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, watermark, 0)
        } catch (t: Throwable) {
            release()
            throw t
        }
    }

    /**
     * The parking surface is made current first so the old surface is not current when destroyed.
     * A null or invalid surface turns encoding off.
     */
    fun setEncodingSurface(surface: Surface?) {
        makeCurrent(parkingSurface)
        if (encodingSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, encodingSurface)
        encodingSurface =
            if (surface?.isValid == true) {
                EGL14.eglCreateWindowSurface(
                    display,
                    eglConfig,
                    surface,
                    intArrayOf(EGL14.EGL_NONE),
                    0,
                )
            } else {
                EGL14.EGL_NO_SURFACE
            }
    }

    /**
     * Swaps the preview surface the same way setEncodingSurface swaps the encoder's. Width and
     * height, raised to at least 1, are kept only as a fallback size.
     */
    fun setPreviewSurface(surface: Surface?, width: Int, height: Int) {
        makeCurrent(parkingSurface)
        if (previewSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, previewSurface)
        previewSurface =
            if (surface?.isValid == true) {
                EGL14.eglCreateWindowSurface(
                    display,
                    eglConfig,
                    surface,
                    intArrayOf(EGL14.EGL_NONE),
                    0,
                )
            } else {
                EGL14.EGL_NO_SURFACE
            }
        encodeWidth = width.coerceAtLeast(1)
        encodeHeight = height.coerceAtLeast(1)
    }

    /**
     * Drops the slot's size so windows using it are skipped, then shrinks slot textures 6-12 to
     * one texel. Ids outside 1..7 only lose their size entry.
     */
    fun releaseSlot(slotId: Int) {
        textureSizes.remove(slotId)
        if (slotId !in 1..7) return
        makeCurrent(parkingSurface)
        val index = slotId + 5
        bindTexture(textures[index])
        // Forget the slot's recorded storage and shrink it to a 1x1 texture.
        require(index >= 0 && index < textureState.primary.size)
        textureState.primary[index] = -1
        textureState.secondary[index] = -1
        textureState.tertiary[index] = -1
        textureState.quaternary[index] = -1
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            1,
            1,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null,
        )
        // Reports the 1x1 RGBA storage just allocated to textureState, so the next upload is
        // judged against it.
        textureState.updateOrAllocate(index, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)
    }

    /**
     * Runs at most once and is also the constructor's cleanup path, so each step checks what
     * exists. GL deletes run under the parking surface with failures swallowed. The context is
     * then unbound before the surfaces, the context and the display are destroyed.
     */
    fun release() {
        if (released) return
        released = true
        if (eglContext != EGL14.EGL_NO_CONTEXT && parkingSurface != EGL14.EGL_NO_SURFACE) {
            runCatching {
                makeCurrent(parkingSurface)
                GLES20.glDeleteTextures(textures.size, textures, 0)
                if (program != 0) GLES20.glDeleteProgram(program)
            }
        }
        EGL14.eglMakeCurrent(
            display,
            EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_CONTEXT,
        )
        if (previewSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, previewSurface)
        if (encodingSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, encodingSurface)
        if (parkingSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, parkingSurface)
        if (eglContext != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(display, eglContext)
        if (ownsDisplay) EGL14.eglTerminate(display)
    }

    /**
     * texture is an index into the bank. Allocate creates storage with glTexImage2D. UpdateInPlace
     * overwrites existing storage with glTexSubImage2D, which GL allows only inside the texture's
     * current size.
     */
    private fun uploadTexture(
        texture: Int,
        width: Int,
        height: Int,
        format: Int,
        pixels: ByteBuffer,
    ) {
        bindTexture(textures[texture])
        when (
            textureState.updateOrAllocate(
                texture,
                width,
                height,
                format,
                GLES20.GL_UNSIGNED_BYTE,
            )
        ) {
            ResourceRecipeUpdate.Allocate -> GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, pixels)
            ResourceRecipeUpdate.UpdateInPlace -> GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, pixels)
        }
    }

    /**
     * Slots 1-7 live at texture indices 6-12. The size is recorded first so drawLayer can lay out
     * the slot on the next frame.
     */
    fun uploadBitmap(bitmap: Bitmap, slotId: Int) {
        require(slotId in 1..7)
        makeCurrent(parkingSurface)
        textureSizes[slotId] = bitmap.width to bitmap.height
        bindTexture(textures[slotId + 5])
        val format = GLUtils.getInternalFormat(bitmap)
        val type = GLUtils.getType(bitmap)
        when (
            textureState.updateOrAllocate(slotId + 5, bitmap.width, bitmap.height, format, type)
        ) {
            ResourceRecipeUpdate.Allocate -> GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            ResourceRecipeUpdate.UpdateInPlace -> GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap, format, type)
        }
    }

    /**
     * With no windows, returns a copy of the main window spanning the canvas. It is used for
     * drawing during fades and for capturing the outgoing layout in setScene.
     */
    private fun currentLayers(): List<DirectorWindow> =
        layers.takeIf { it.isNotEmpty() }
            ?: listOf(scene.main.copy(rect = Rect2(0f, 0f, 1f, 1f)))

    /** Forgets the primary frame, so nothing is drawn until a new one arrives. */
    fun clearPrimaryFrame() {
        currentFrame = null
    }

    /**
     * Uploads the frame's planes, then renders to the preview and encoder only when the pacing gap
     * has passed and a primary frame exists. Secondary frames alone therefore only refresh
     * textures. Planes are 4:2:0, so a 1920x1080 frame uploads a 1920x1080 Y plane and 960x540 U
     * and V planes.
     */
    fun submitFrame(frame: DirectorFrame, isSecondary: Boolean, forceFullRate: Boolean) {
        val savedParameter = queryBuffer
        // Uploads go through the parking surface's context.
        makeCurrent(parkingSurface)
        // Keep the frame for drawing.
        if (isSecondary) heldFrame = frame else currentFrame = frame

        val offset = if (isSecondary) 3 else 0
        uploadTexture(offset, frame.width, frame.height, GLES20.GL_LUMINANCE, ByteBuffer.wrap(frame.yPlane))
        uploadTexture(offset + 1, frame.width / 2, frame.height / 2, GLES20.GL_LUMINANCE, ByteBuffer.wrap(frame.uPlane))
        uploadTexture(offset + 2, frame.width / 2, frame.height / 2, GLES20.GL_LUMINANCE, ByteBuffer.wrap(frame.vPlane))

        // Holds System.nanoTime(), in nanoseconds like every interval below.
        val presentMillis = System.nanoTime()
        val last = lastEncodeNanos
        val cadence = scene.frameRate.fps
        // Minimum gap between outputs, with slack for jitter. forceFullRate gives 66,666,667 -
        // 5,000,000, about 61.7 ms. At 60 fps or more it is 16,666,667 - 3,000,000, about 13.7 ms.
        // Otherwise it is 33,333,334 - 5,000,000, about 28.3 ms. The first frame always passes.
        val ready =
            last == 0L || (
                presentMillis > last &&
                    presentMillis - last >= (
                        if (forceFullRate) 66_666_667L else if (cadence >= 60) 16_666_667L else 33_333_334L
                    ) - if (
                        cadence >= 60 && !forceFullRate
                    ) {
                        3_000_000L
                    } else {
                        5_000_000L
                    }
            )
        if (ready && currentFrame != null) {
            var rendered = false
            val preview = previewSurface
            val display = display
            if (preview != EGL14.EGL_NO_SURFACE) {
                try {
                    // Size the preview from its surface, falling back to the last known size.
                    makeCurrent(preview)
                    // takeIf keeps the array only when the query succeeds; a failed or zero result
                    // falls back to encodeWidth.
                    val width =
                        savedParameter.takeIf {
                            EGL14.eglQuerySurface(
                                display,
                                preview,
                                EGL14.EGL_WIDTH,
                                it,
                                0,
                            )
                        }?.get(0)?.takeIf { it > 0 } ?: encodeWidth
                    val height =
                        savedParameter.takeIf {
                            EGL14.eglQuerySurface(
                                display,
                                preview,
                                EGL14.EGL_HEIGHT,
                                it,
                                0,
                            )
                        }?.get(0)?.takeIf { it > 0 } ?: encodeHeight
                    // The preview never gets the watermark here, since isPreview is false.
                    renderFrame(width, height, false)
                    check(EGL14.eglSwapBuffers(display, preview))
                    rendered = true
                } catch (_: Exception) {
                    // Drop a preview surface that fails to render.
                    makeCurrent(parkingSurface)
                    EGL14.eglDestroySurface(display, preview)
                    previewSurface = EGL14.EGL_NO_SURFACE
                }
            }
            val encoder = encodingSurface
            if (encoder != EGL14.EGL_NO_SURFACE) {
                // Presentation times must increase, so a clock reading equal to or earlier than
                // the last becomes the previous value plus 1 ns.
                val pts = if (presentMillis > lastPresentationNanos) presentMillis else lastPresentationNanos + 1L
                makeCurrent(encoder)
                // The encoder renders at the scene's own size. Failures here are not caught and
                // propagate to the caller.
                renderFrame(scene.width, scene.height, flipVertically)
                check(EGLExt.eglPresentationTimeANDROID(display, encoder, pts))
                check(EGL14.eglSwapBuffers(display, encoder))
                lastPresentationNanos = pts
                rendered = true
            }
            // Pacing advances only when some surface was drawn, so with no surfaces attached every
            // frame stays ready.
            if (rendered) lastEncodeNanos = presentMillis
            // Leaves the parking surface current so no window surface stays current between calls.
            makeCurrent(parkingSurface)
        }
    }

    /**
     * Binds the context to one surface for both drawing and reading; throws on failure.
     */
    private fun makeCurrent(surface: EGLSurface) {
        check(EGL14.eglMakeCurrent(display, surface, surface, eglContext))
    }

    /**
     * Every attribute and uniform must resolve, or construction fails.
     */
    private fun createLocations(): Locations {
        val position = GLES20.glGetAttribLocation(program, "position")
        check(position >= 0)
        val coordinate = GLES20.glGetAttribLocation(program, "coordinate")
        check(coordinate >= 0)
        return Locations(
            position,
            coordinate,
            uniformLocation(this, "Y"),
            uniformLocation(this, "U"),
            uniformLocation(this, "V"),
            uniformLocation(this, "atlas"),
            uniformLocation(this, "strength"),
            uniformLocation(this, "dimension"),
            uniformLocation(this, "tiles"),
            uniformLocation(this, "atlasSize"),
            uniformLocation(this, "minimum"),
            uniformLocation(this, "maximum"),
            uniformLocation(this, "kind"),
            uniformLocation(this, "opacity"),
            uniformLocation(this, "colorSpace"),
            uniformLocation(this, "tone"),
            uniformLocation(this, "clip"),
            uniformLocation(this, "radius"),
            uniformLocation(this, "borderWidth"),
            uniformLocation(this, "borderColor"),
        )
    }

    /**
     * Draws one whole frame into the surface that is current, at cw x ch. Example: a 1080x1920
     * target with a 1920x1080 scene gives scale 0.5625, a 1080x607 canvas and offY (1920 - 607) /
     * 2 = 656.
     */
    private fun renderFrame(cw: Int, ch: Int, isPreview: Boolean) {
        // 1. Clear the whole target to the background colour (black by default)
        GLES20.glViewport(0, 0, cw, ch)
        GLES20.glClearColor(((backgroundColor shr 16) and 0xFF) / 255f, ((backgroundColor shr 8) and 0xFF) / 255f, (backgroundColor and 0xFF) / 255f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // 2. Fit the scene canvas into the target
        val sW = scene.width
        val sH = scene.height
        val scale = min(cw.toFloat() / sW, ch.toFloat() / sH)
        val coverW = (sW * scale).toInt()
        val coverH = (sH * scale).toInt()
        val offX = (cw - coverW) / 2
        val offY = (ch - coverH) / 2

        val now = System.nanoTime()

        // 3. Fill the canvas with the scene background
        run {
            val packed = scene.background.color
            val red = ((packed shr 16) and 0xFF) / 255f
            val green = ((packed shr 8) and 0xFF) / 255f
            val blue = (packed and 0xFF) / 255f
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
            GLES20.glScissor(offX, offY, coverW, coverH)
            GLES20.glClearColor(red, green, blue, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
        }

        // Shorter canvas side, at least 1, used to scale border widths.
        val scaleRef = kotlin.math.max(1, kotlin.math.min(coverW, coverH))
        // Progress runs from 0 to 1 over transitionMillis and is 1 when no fade is running; 150 ms
        // into a 300 ms fade gives 0.5.
        val t = if (transitionStartNanos > 0L && transitionMillis > 0L) {
            if (now > transitionStartNanos) {
                ((now - transitionStartNanos) / (transitionMillis * 1e6)).toFloat().coerceIn(0f, 1f)
            } else { 0f }
        } else { 1f }
        // Smoothstep easing: t = 0.25 gives 0.15625.
        val eased = t * t * (3f - 2f * t)

        // Once the fade completes, the outgoing layout is dropped so later frames take the plain
        // path.
        if (eased >= 1f && pendingLayers != null) {
            pendingLayers = null
            transitionStartNanos = 0L
        }

        if (pendingLayers != null && eased < 1f) {
            // 4a. Outgoing layout at full opacity
            for (w in pendingLayers!!) { drawLayerFullOpacity(this, offX, coverW, offY, coverH, scaleRef, now, w) }
            // 4b. Incoming layout faded in by the eased progress
            for (w in currentLayers()) { drawLayer(this, offX, coverW, offY, coverH, scaleRef, now, w, eased) }
        } else {
            // 5. Window layout, or the split layout when the scene has no windows
            if (layers.isNotEmpty()) {
                for (window in layers) { drawLayerFullOpacity(this, offX, coverW, offY, coverH, scaleRef, now, window) }
            } else {
                // The split layout shows a second window when slot 1 has a bitmap or the held
                // frame passes drawLayer's 3-second rule. A slot 1 bitmap wins over the auxiliary
                // stream.
                val hasPip = textureSizes[1] != null || (heldFrame?.let { it.ptsNs > 0L && now >= it.ptsNs && (now - it.ptsNs) < 3_000_000_000L } ?: false)
                val pipWin = DirectorWindow(id = 1, source = if (textureSizes[1] != null) SourceType.IMAGE else SourceType.AUXILIARY)
                if (!hasPip) {
                    drawLayer(this, offX, coverW, offY, coverH, scaleRef, now, scene.main.copy(rect = Rect2(0f, 0f, 1f, 1f)), 1f)
                } else {
                    // swapped decides which of the two is drawn first, underneath, in
                    // layerCrops.first.
                    val first = if (scene.swapped) pipWin else scene.main
                    drawLayer(this, offX, coverW, offY, coverH, scaleRef, now, first.copy(rect = layerCrops.first), 1f)
                    val second = if (scene.swapped) scene.main else pipWin
                    drawLayer(this, offX, coverW, offY, coverH, scaleRef, now, second.copy(rect = layerCrops.second), 1f)
                }
            }
        }

        // 6. Watermark, drawn last
        if (isPreview) {
            // The watermark rect is measured top-down inside the canvas and flipped to GL's
            // bottom-up origin.
            val fit = WatermarkHelper.computeWatermarkRect(coverW, coverH)
            val wx = offX + fit.left.toInt()
            val wy = offY + coverH - fit.bottom.toInt()
            val ww = kotlin.math.max(1, fit.width().toInt())
            val wh = kotlin.math.max(1, fit.height().toInt())
            GLES20.glViewport(wx, wy, ww, wh)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            // Kind 3 samples texture 13 at 0.52 opacity with no mask, radius or border.
            drawQuad(3, 0, 0, false, false, null, 1, 0.52f, CROP_INSETS, null, 0f, 0f, 0)
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }

    /**
     * Draws one full-viewport quad. Corners are generated in strip order as (0,1), (1,1), (0,0),
     * (1,0), so the bottom of the quad samples the last uploaded row and images uploaded top row
     * first appear upright.
     */
    private fun drawQuad(
        kind: Int, offset: Int, rotation: Int, mirrored: Boolean, grade: Boolean,
        frame: DirectorFrame?, slot: Int, opacity: Float, crop: Crop,
        mask: FloatArray?, radius: Float, borderWidth: Float, borderColor: Int,
    ) {
        GLES20.glUseProgram(program)
        texCoords.clear()
        // Negative rotations are normalized first: -90 becomes 270, three quarter turns.
        val quarterTurns = ((rotation % 360) + 360) % 360 / 90
        repeat(4) {
            val sourceX = if ((it and 1) == 0) 0f else 1f
            val sourceY = if (it < 2) 1f else 0f
            val rotatedX = if (mirrored) 1f - sourceX else sourceX
            val rotatedY = sourceY
            // Mirror the corner, map it into the cropped region, then apply the quarter turns.
            val u = crop.left + (1f - crop.left - crop.right) * rotatedX
            val v = crop.top + (1f - crop.top - crop.bottom) * rotatedY
            var x = u
            var y = v
            // Each turn maps (x, y) to (y, 1 - x); with rotation 90 the bottom-left corner (0, 1)
            // samples (1, 1).
            repeat(quarterTurns) {
                val turnedX = y
                y = 1f - x
                x = turnedX
            }
            texCoords.put(x).put(y)
        }
        texCoords.position(0)
        quadVertices.position(0)
        texCoords.position(0)

        GLES20.glEnableVertexAttribArray(locations.position)
        GLES20.glEnableVertexAttribArray(locations.coordinate)
        GLES20.glVertexAttribPointer(locations.position, 2, GLES20.GL_FLOAT, false, 8, quadVertices)
        GLES20.glVertexAttribPointer(locations.coordinate, 2, GLES20.GL_FLOAT, false, 8, texCoords)
        // For kinds 2 and 3, units 0-2 all get the slot or watermark texture; their shader path
        // reads only Y.
        for (plane in 0..2) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + plane)
            bindTexture(
                when (kind) {
                    2 -> textures[5 + slot]
                    3 -> textures[13]
                    else -> textures[offset + plane]
                },
            )
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        bindTexture(textures[14])

        // The atlas on unit 3 is refreshed only for graded draws.
        val look = if (grade && overlayFrame != null) overlayFrame else null
        look?.let {
            if (lastOverlayBytes !== it.pixels) {
                uploadTexture(14, it.width, it.height, GLES20.GL_RGBA, ByteBuffer.wrap(it.pixels))
                lastOverlayBytes = it.pixels
            }
        }
        // With no look, these defaults describe a 2-entry range over the 1x1 white atlas, and
        // strength 0 makes applyLook return its input.
        GLES20.glUniform1f(locations.strength, look?.strength ?: 0f)
        GLES20.glUniform1f(locations.dimension, look?.dimension?.toFloat() ?: 2f)
        GLES20.glUniform1f(locations.tiles, look?.tiles?.toFloat() ?: 1f)
        GLES20.glUniform2f(locations.atlasSize, look?.width?.toFloat() ?: 1f, look?.height?.toFloat() ?: 1f)
        val low = look?.minimum
        val high = look?.maximum
        GLES20.glUniform3f(locations.minimum, low?.red ?: 0f, low?.green ?: 0f, low?.blue ?: 0f)
        GLES20.glUniform3f(locations.maximum, high?.red ?: 1f, high?.green ?: 1f, high?.blue ?: 1f)
        GLES20.glUniform1i(locations.kind, kind)
        GLES20.glUniform1f(locations.opacity, opacity)
        // The frame's flags choose BT.709 and full range. Draws without a frame send 0, which only
        // the YUV path reads.
        GLES20.glUniform2f(
            locations.colorSpace,
            if (frame?.bt709 == true) 1f else 0f,
            if (frame?.fullRange == true) 1f else 0f,
        )
        GLES20.glUniform3f(
            locations.tone,
            if (grade) toneOffset else 0f,
            if (grade) toneScale else 1f,
            if (grade) toneSaturation else 1f,
        )
        // Render-time mask geometry consumed by the per-fragment SDF clipping block.
        GLES20.glUniform4f(
            locations.clip,
            mask?.get(0) ?: 0f,
            mask?.get(1) ?: 0f,
            mask?.get(2) ?: 1f,
            mask?.get(3) ?: 1f,
        )
        GLES20.glUniform1f(locations.radius, radius)
        GLES20.glUniform1f(locations.borderWidth, borderWidth)
        // Border alpha is 1 whenever a border is drawn; the colour's own alpha byte is ignored.
        GLES20.glUniform4f(
            locations.borderColor,
            ((borderColor shr 16) and 0xFF) / 255f,
            ((borderColor shr 8) and 0xFF) / 255f,
            (borderColor and 0xFF) / 255f,
            if (borderWidth > 0f) 1f else 0f,
        )
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(locations.position)
        GLES20.glDisableVertexAttribArray(locations.coordinate)
    }

    /**
     * Replaces the scene. The outgoing layout is captured before any field changes, so a fade can
     * still draw it.
     */
    fun setScene(next: DirectorScene, transitionMillis: Long) {
        val captured = currentLayers()
        val prev = scene
        // A transition starts only when the layout changes while the canvas size stays the same.
        val braidChanged = next.layout != prev.layout || next.windows != prev.windows || next.main != prev.main || next.swapped != prev.swapped || next.pip != prev.pip || next.background != prev.background
        // With a positive duration but no qualifying change, a fade already running continues
        // against the new layout. A zero or negative duration cancels it.
        if (transitionMillis > 0L && braidChanged && next.width == scene.width && next.height == scene.height && currentFrame != null) {
            pendingLayers = captured
            transitionStartNanos = System.nanoTime()
            this.transitionMillis = transitionMillis
        } else if (transitionMillis <= 0L) {
            pendingLayers = null
            transitionStartNanos = 0L
        }
        scene = next
        // Empty windows leave layers empty, which makes renderFrame use the split layout.
        layers = if (next.windows.isEmpty()) emptyList() else next.layoutWindows()
        layerCrops = next.textureRects()
    }

    /**
     * Renders one frame at scene size into an offscreen texture and reads it back, without the
     * watermark. It needs scene.width * scene.height * 4 bytes of direct memory plus one Int per
     * pixel.
     */
    fun captureBitmap(): Bitmap {
        makeCurrent(parkingSurface)
        val savedTextureId = IntArray(1)
        val savedFramebufferId = IntArray(1)
        GLES20.glGenTextures(1, savedTextureId, 0)
        GLES20.glGenFramebuffers(1, savedFramebufferId, 0)
        try {
            setTextureParams(savedTextureId[0], false)
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                scene.width,
                scene.height,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                null,
            )
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFramebufferId[0])
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                savedTextureId[0],
                0,
            )
            // Throws if the texture cannot back a framebuffer, for example at zero size; finally
            // still deletes both objects.
            check(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE)
            renderFrame(scene.width, scene.height, false)
            val pixels = ByteBuffer.allocateDirect(scene.width * scene.height * 4)
            GLES20.glReadPixels(
                0,
                0,
                scene.width,
                scene.height,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                pixels,
            )
            val argb = IntArray(scene.width * scene.height)
            // glReadPixels returns rows bottom-up, so row r goes to row height - 1 - r; at height
            // 1080, row 0 lands in row 1079. Alpha is forced opaque.
            for (row in 0 until scene.height) {
                for (column in 0 until scene.width) {
                    val source = (row * scene.width + column) * 4
                    val destination = (scene.height - 1 - row) * scene.width + column
                    argb[destination] =
                        (0xFF shl 24) or
                            ((pixels[source].toInt() and 0xFF) shl 16) or
                            ((pixels[source + 1].toInt() and 0xFF) shl 8) or
                            (pixels[source + 2].toInt() and 0xFF)
                }
            }
            return Bitmap.createBitmap(argb, scene.width, scene.height, Bitmap.Config.ARGB_8888)
        } finally {
            // Rebinding framebuffer 0 sends drawing back to the current surface.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glDeleteFramebuffers(1, savedFramebufferId, 0)
            GLES20.glDeleteTextures(1, savedTextureId, 0)
        }
    }
}
