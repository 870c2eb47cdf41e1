/*
 * GL frame processor that passes each video frame through a 3D color LUT stored in a 2D texture.
 * The fragment shader undoes premultiplied alpha, gamma-encodes, looks the color up in the LUT
 * with blending between red slices, decodes and re-premultiplies. LutTextureProvider supplies the
 * texture id and the LUT size for each frame time.
 */
package app.lut;

import android.opengl.GLES20;

import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.GlUtil.GlException;

public final class LutShaderProcessor extends e2.a_2 {
    public final M2.j_2 program;
    public final LutTextureProvider lutState;

    public LutShaderProcessor(LutTextureProvider lutState) throws GlException {
        super(false);
        this.lutState = lutState;
        // Positions in -1..1 become texture coordinates in 0..1.
        String vertexShader = "\n            attribute vec4 position;\n            varying vec2 coordinate;\n            void main() {\n                gl_Position=position;\n                coordinate=(position.xy+vec2(1.0))*0.5;\n            }\n        ";
        // The LUT texture is lutLength texels wide and lutLength squared tall: each red slice is a
        // block of lutLength rows, green picks the row inside the block and blue picks the column.
        // With lutLength 33 and red 0.5, red becomes 16, low 16 and the blend weight 0. low is
        // capped at lutLength minus 2 so the slice above stays inside the texture, and red 1.0
        // gives low 31 with weight 1. Alpha at or below 1e-6 passes through unchanged, so there is
        // no division by zero. linear breaks at 0.0812, the value electrical gives at 0.018.
        String fragmentShader = "\n            precision highp float;\n            uniform sampler2D image;\n            uniform sampler2D colorLut;\n            uniform float lutLength;\n            varying vec2 coordinate;\n            float electrical(float v) {\n                return v<0.018 ? v*4.5 : 1.099*pow(max(v,0.0),0.45)-0.099;\n            }\n            float linear(float v) {\n                return v<0.0812 ? v/4.5 : pow((v+0.099)/1.099,1.0/0.45);\n            }\n            vec3 lookup(vec3 color) {\n                float red=color.r*(lutLength-1.0);\n                float low=clamp(floor(red),0.0,lutLength-2.0);\n                float y=(0.5+low*lutLength+color.g*(lutLength-1.0))/(lutLength*lutLength);\n                float x=(0.5+color.b*(lutLength-1.0))/lutLength;\n                return mix(texture2D(colorLut,vec2(x,y)).rgb,\n                    texture2D(colorLut,vec2(x,y+1.0/lutLength)).rgb,red-low);\n            }\n            void main() {\n                vec4 raw=texture2D(image,coordinate);\n                if (raw.a<=0.000001) { gl_FragColor=raw; return; }\n                vec3 rgb=raw.rgb/raw.a;\n                vec3 mapped=lookup(clamp(vec3(electrical(rgb.r),electrical(rgb.g),electrical(rgb.b)),0.0,1.0));\n                gl_FragColor=vec4(vec3(linear(mapped.r),linear(mapped.g),linear(mapped.b))*raw.a,raw.a);\n            }\n        ";
        M2.j_2 glProgram = new M2.j_2(vertexShader, fragmentShader);
        glProgram.p("position", a2.a_2.D());
        this.program = glProgram;
    }

    @Override
    public final void h(int inputTextureId, long presentationTimeUs) throws VideoFrameProcessingException {
        LutTextureProvider lutState = this.lutState;
        M2.j_2 shader = this.program;
        try {
            // textureId and lutSize are read only after updateLutForTime for this frame's time, so
            // they reflect whatever that call changes.
            lutState.updateLutForTime(presentationTimeUs);
            int textureId = lutState.textureId;
            shader.F();
            shader.y(inputTextureId, 0, "image");
            shader.y(textureId, 1, "colorLut");
            lutState.updateLutForTime(presentationTimeUs);
            shader.t("lutLength", lutState.lutSize);
            shader.c();
            // 5 is GL_TRIANGLE_STRIP: the four vertices of the full-frame quad
            GLES20.glDrawArrays(5, 0, 4);
            a2.a_2.h();
        } catch (GlException e) {
            throw VideoFrameProcessingException.from(e);
        }
    }

    @Override
    public final a2.v_2 a(int width, int height) {
        return new a2.v_2(width, height);
    }

    @Override
    public final void release() throws VideoFrameProcessingException, GlException {
        LutTextureProvider lutState = this.lutState;
        M2.j_2 shader = this.program;
        try {
            // The nested finally blocks make the LUT texture cleanup and the program release run
            // even if an earlier step throws.
            super.release();
        } finally {
            try {
                int textureId = lutState.textureId;
                if (textureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                    a2.a_2.h();
                }
                // -1 is the no-texture value checked above; resetting it keeps a second release
                // from deleting the same id again.
                lutState.textureId = -1;
                lutState.appliedRecipe = null;
            } finally {
                shader.f();
            }
        }
    }
}
