package app.colorspace

// Wraps a color space's transfer functions so that values stay within its range.
internal abstract class ScaledInvoker(
    protected val owner: Region,
) : (Double) -> Double {
    class Decode(owner: Region) : ScaledInvoker(owner) {
        /**
         * Clamps the decoded result to the owner's minimum..maximum range.
         */
        override fun invoke(v: Double): Double =
            owner.decoder(v).coerceIn(owner.minimum.toDouble(), owner.maximum.toDouble())
    }

    class Encode(owner: Region) : ScaledInvoker(owner) {
        /**
         * Clamps before encoding, so the encoder only ever receives in-range values.
         */
        override fun invoke(v: Double): Double =
            owner.encoder(v.coerceIn(owner.minimum.toDouble(), owner.maximum.toDouble()))
    }
}
