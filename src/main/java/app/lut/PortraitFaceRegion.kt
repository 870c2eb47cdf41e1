/*
 * Holds the four rectangles of one detected face, and hasAllParts is true only when every one of
 * them is valid.
 */
package app.lut

data class PortraitFaceRegion(
    val face: PortraitRect,
    val leftEye: PortraitRect,
    val rightEye: PortraitRect,
    val mouth: PortraitRect,
) {
    val hasAllParts: Boolean
        get() = face.isValid && leftEye.isValid && rightEye.isValid && mouth.isValid
}
