/*
 * Pairs a preset's id and display name with its upscaler profile.
 */
package app.enhance

data class NamedPreset(
    val id: String,
    val name: String,
    val profile: UpscalerProfile,
) {

    /**
     * Labels the output with the literal V21NamedPreset prefix instead of the class name.
     */
    override fun toString(): String {
        return "V21NamedPreset(id=" + this.id + ", name=" + this.name + ", profile=" + this.profile + ")"
    }
}
