/*
 * A named saved grade, stored by ProColorStore with its id and update time.
 */
package app.lut

data class ProColorPreset(
    val id: String,
    val name: String,
    val state: ProColorGrading,
    val updatedAtMillis: Long
)
