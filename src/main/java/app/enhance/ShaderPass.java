/*
 * Render passes, each carrying passIndex: the external OES ingest is -1 and the other passes run 0
 * through 7.
 */
package app.enhance;

/** Shader passes with their pass index. */
public enum ShaderPass {
    OES_EXTERNAL_INGEST(-1),
    CLEAN_DENOISE_DEBAND(0),
    LANCZOS2_UPSCALE(1),
    CAS_WITH_PROTECTION(2),
    PICTURE_CONTROL_9AXIS(3),
    COMPARE_COMPOSE(4),
    HDR_TONEMAP_PROXY(5),
    FXAA_EDGE_AA(6),
    FRAME_GEN_BLEND(7);

    public final int passIndex;

    ShaderPass(int passIndex) {
        this.passIndex = passIndex;
    }
}
