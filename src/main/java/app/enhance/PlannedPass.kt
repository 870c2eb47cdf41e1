/*
 * Describes one planned shader pass: its stage, up to two input buffers, output buffer, size,
 * viewport and uniforms.
 */
package app.enhance

data class PlannedPass(
    val stage: ShaderPass,
    val input0: BufferRole,
    val input1: BufferRole? = null,
    val output: BufferRole,
    val targetExtent: Extent,
    val viewport: Viewport,
    val clearFramebuffer: Boolean = false,
    val uniforms: ShaderUniforms
)
