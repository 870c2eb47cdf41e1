/*
 * Immutable FAQ entry: String id, Int fields, an Int step list and a nullable linkPath.
 */
package app.faq

data class FaqItem(
    val id: String,
    val question: Int,
    val symptom: Int,
    val check: Int,
    val steps: List<Int>,
    val linkPath: String?
)
