package app.entitlement

import app.director.ResourceRecipeUpdate

/**
 * The storage each texture of the director renderer holds: width, height, format and type per
 * texture index (-1 when unknown).
 */
class LeaseReconciler {
    var primary = IntArray(0)
    var secondary = IntArray(0)
    var tertiary = IntArray(0)
    var quaternary = IntArray(0)

    /** Records the new storage and says whether it can be updated in place. */
    fun updateOrAllocate(index: Int, width: Int, height: Int, format: Int, type: Int): ResourceRecipeUpdate {
        if (primary[index] == width && secondary[index] == height && tertiary[index] == format && quaternary[index] == type) {
            return ResourceRecipeUpdate.UpdateInPlace
        }
        primary[index] = width
        secondary[index] = height
        tertiary[index] = format
        quaternary[index] = type
        return ResourceRecipeUpdate.Allocate
    }
}
