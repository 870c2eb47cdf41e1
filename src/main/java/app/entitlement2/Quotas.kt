/*
 * Holds a grant's numeric limits, serialises them to JSON, checks their allowed ranges and looks
 * them up by JSON key.
 */
package app.entitlement2

data class Quotas(val builtinLuts: Int,
             val studioInputs: Int,
             val linkReceivers: Int,
             val linkSenders: Int,
             val activeWorkstations: Int,
             val linkIngressSources: Int?) {
    fun toJson(): String {
        // A null ingress count drops both the key and its comma, so quotas 10, 2, 3, 1, 1, null
        // give builtin_luts 10 through active_workstations 1 with no ingress entry.
        val ingress = linkIngressSources?.let { """"link_ingress_sources":$it,""" }.orEmpty()
        return """{"builtin_luts":$builtinLuts,"studio_inputs":$studioInputs,"link_receivers":$linkReceivers,$ingress"link_senders":$linkSenders,"active_workstations":$activeWorkstations}"""
    }

    val isValid: Boolean
        get() = builtinLuts in 1..62 &&
                studioInputs in 1..8 &&
                linkReceivers in 1..8 && linkSenders == 1 && activeWorkstations in 1..8 &&
                (linkIngressSources == null || linkIngressSources in 1..8)

    /**
     * Unknown keys and an absent ingress count both give null.
     */
    fun quotaFor(key: String): Int? = when (key) {
        "builtin_luts" -> builtinLuts; "studio_inputs" -> studioInputs
        "link_receivers" -> linkReceivers; "link_senders" -> linkSenders
        "active_workstations" -> activeWorkstations
        "link_ingress_sources" -> linkIngressSources
        else -> null
    }

    override fun toString(): String =
        "Quotas(builtin_luts=$builtinLuts, studio_inputs=$studioInputs, link_receivers=$linkReceivers, " +
            "link_senders=$linkSenders, active_workstations=$activeWorkstations, " +
            "link_ingress_sources=$linkIngressSources)"
}
