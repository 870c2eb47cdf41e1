/*
 * Successful UiState carrying a Prepared value and its name.
 */
package app.lut

data class PreparedSuccess(
    val prepared: Prepared,
    val name: String,
) : UiState {
    override fun toString(): String = "Success(prepared=$prepared, name=$name)"
}
