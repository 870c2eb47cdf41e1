/*
 * Acts as a key whose equality compares owner by identity and the other three fields by value.
 * hashCode mirrors this by using identityHashCode for owner, so two sessions match only when they
 * share the same owner instance.
 */
package app.lut

class PortraitSession(
    @JvmField val owner: ColorLut3D?,
    @JvmField val ratio: Float,
    @JvmField val host: LutHostAdjustment,
    @JvmField val pro: ProColorGrading,
) {
    override fun equals(other: Any?): Boolean {
        if (other !is PortraitSession) return false
        return other.owner === owner &&
            other.ratio == ratio &&
            other.host == host &&
            other.pro == pro
    }

    override fun hashCode(): Int {
        var result = System.identityHashCode(owner)
        result = 31 * result + ratio.hashCode()
        result = 31 * result + host.hashCode()
        result = 31 * result + pro.hashCode()
        return result
    }
}
