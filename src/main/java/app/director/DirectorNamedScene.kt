/*
 * Attaches an id and a name to a DirectorScene.
 */
package app.director

data class DirectorNamedScene(
    val id: String,
    val name: String,
    val scene: DirectorScene,
)
