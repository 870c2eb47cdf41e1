/*
 * Lists the ways a canonical LUT can be rejected, each one an IllegalArgumentException. Because
 * the class is sealed, a when over it can cover all eight cases without an else branch.
 */
package com.brariria.capturestudio.capture.lut

sealed class LutCanonicalException(message: String) : IllegalArgumentException(message) {
    data object InvalidMagic : LutCanonicalException("canonical LUT magic is invalid")
    /**
     * Data classes carry the rejected version or dimension in their message, while the other cases
     * need no payload.
     */
    data class UnsupportedVersion(val version: Int) : LutCanonicalException("unsupported LUT version: $version")
    data class UnsupportedDimension(val dimension: Int) : LutCanonicalException("unsupported LUT dimension: $dimension")
    data object InvalidDomain : LutCanonicalException("canonical LUT domain is invalid")
    data object InvalidLength : LutCanonicalException("canonical LUT length is invalid")
    data object Truncated : LutCanonicalException("canonical LUT is truncated")
    data object NonFiniteValue : LutCanonicalException("canonical LUT contains a non-finite value")
    /**
     * Raised for values too large to store as IEEE binary16 half-precision floats.
     */
    data object ValueOutOfRange : LutCanonicalException("canonical LUT value exceeds binary16 range")
}
