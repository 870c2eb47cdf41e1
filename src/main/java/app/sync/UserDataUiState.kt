/*
 * Immutable user data sync state where every field has a default, so UserDataUiState() is not
 * busy, error-free, with import pending.
 */
package app.sync

data class UserDataUiState(
    val accountScoped: Boolean = false,
    val context: ReplicaContext? = null,
    val favorites: Set<String> = emptySet(),
    val preferences: Map<String, Boolean> = emptyMap(),
    val importChoice: String = "pending",
    val initialPullComplete: Boolean = false,
    val busy: Boolean = false,
    val error: String? = null,
    val conflicts: List<Any> = emptyList(),
)
