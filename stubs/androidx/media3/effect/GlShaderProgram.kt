// Stand-in for media3-effect's GlShaderProgram (media3 effect is not served): a GL program that
// processes frames; the project's own programs implement it.
package androidx.media3.effect

interface GlShaderProgram : AutoCloseable
