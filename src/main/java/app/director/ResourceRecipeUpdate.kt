package app.director

/** What an upload must do with a texture: allocate new storage or update the storage in place. */
enum class ResourceRecipeUpdate {
    Allocate, UpdateInPlace
}
