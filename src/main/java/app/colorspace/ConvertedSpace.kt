/*
 * Converts a color from a source region to a destination region. Each channel is decoded with the
 * source's decode function, mapped through one matrix built once in init, re-encoded with the
 * destination's encode function and packed with alpha. When the white points differ, each side
 * whose white point is not d50 is first passed through the bradford adapt step with
 * referenceWhite, and then the two matrices are combined.
 */
package app.colorspace

import app.render.ColorFactory

// Converts colors between two RGB spaces through one combined RGB-to-RGB matrix.
internal class ConvertedSpace(
    private val source: Region,
    private val destination: Region,
) : ColorConverter(destination, source, destination, null) {
    /**
     * This is set once in init and read on every convert call.
     */
    private val transform: FloatArray

    init {
        val sourceWhitePoint = source.whitePoint
        val destinationWhitePoint = destination.whitePoint
        val adaptationMatrix = Illuminants.bradford.matrix
        var rgbToXyz = source.rgbToXyz
        var xyzToRgb = destination.xyzToRgb

        // When the white points match, no adaptation is applied, and the matrix is the
        // destination's xyzToRgb times the source's rgbToXyz.
        transform = if (sourceWhitePoint.same(destinationWhitePoint)) {
            xyzToRgb.multiply(rgbToXyz)
        } else {
            val sourceXyz = sourceWhitePoint.xyz()
            val destinationXyz = destinationWhitePoint.xyz()

            if (!sourceWhitePoint.same(d50)) {
                rgbToXyz = adaptationMatrix
                    .adapt(sourceXyz, referenceWhite.copyOf(3))
                    .multiply(rgbToXyz)
            }
            if (!destinationWhitePoint.same(d50)) {
                // The destination side rebuilds its forward matrix with adaptation and then
                // inverts it to get the adapted xyzToRgb.
                xyzToRgb = adaptationMatrix
                    .adapt(destinationXyz, referenceWhite.copyOf(3))
                    .multiply(destination.rgbToXyz)
                    .invert()
            }

            xyzToRgb.multiply(rgbToXyz)
        }
    }

    override fun convert(red: Float, green: Float, blue: Float, alpha: Float): Long {
        val decode = source.decode
        val r0 = decode(red.toDouble()).toFloat()
        val g0 = decode(green.toDouble()).toFloat()
        val b0 = decode(blue.toDouble()).toFloat()

        // Each output channel reads all three decoded inputs, so r0, g0 and b0 must all be ready
        // first.
        val r1 = mapX(transform, r0, g0, b0)
        val g1 = mapY(transform, r0, g0, b0)
        val b1 = mapZ(transform, r0, g0, b0)

        val encode = destination.encode
        val r2 = encode(r1.toDouble()).toFloat()
        val g2 = encode(g1.toDouble()).toFloat()
        val b2 = encode(b1.toDouble()).toFloat()

        return ColorFactory.pack(r2, g2, b2, alpha, destination)
    }
}
