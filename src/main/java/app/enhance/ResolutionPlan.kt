/*
 * Holds source and working extents, an optional intermediate extent and super-resolution pass
 * details.
 */
package app.enhance

data class ResolutionPlan(val source: Extent, val intermediate: Extent? = null, val working: Extent, val srEvaluated: Boolean = false, val srPassCount: Int = 0)
