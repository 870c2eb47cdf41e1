/*
 * Catalog entry for a downloadable look, holding its metadata, per-key titles, goals and versions,
 * a default strength, and canonical and preview objects.
 */
package app.lut

data class OnlineLutAsset(
    val assetId: String,
    val revision: Long,
    val category: String,
    val tier: String,
    val dimension: Int,
    val titles: LinkedHashMap<String, String>,
    val goals: LinkedHashMap<String, String>,
    val strength: Float,
    val versions: LinkedHashMap<String, String>,
    val canonical: OnlineLutObject,
    val preview: OnlineLutObject,
)
