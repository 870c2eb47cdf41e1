package app.enhance

/**
 * The outcome of a panel switch request: the module switches to apply, the resulting global
 * enabled state, and the reason it was rejected, or null when it was accepted.
 */
data class PanelSwitchResult(
    val states: LinkedHashMap<String, Boolean>,
    val globalEnabled: Boolean,
    val rejected: String?,
)

object PanelSwitchRules {
    /** One entry per panel module, in the panel's order; a module missing from [states] is off. */
    fun normalize(states: Map<String, Boolean>, panel: EnhancementPanelContract): LinkedHashMap<String, Boolean> {
        val normalized = LinkedHashMap<String, Boolean>(panel.moduleOrder.size)
        for (key in panel.moduleOrder) normalized[key] = states[key] == true
        return normalized
    }

    /** The highest-priority reason among [reasons] by the panel's reason order, or null. */
    fun firstRejection(reasons: List<String>, panel: EnhancementPanelContract): String? =
        panel.reasonPriority.firstOrNull { it in reasons }
}
