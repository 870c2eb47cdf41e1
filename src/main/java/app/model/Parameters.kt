package app.model

data class Parameters(val entries: Map<String, Any?>) : Iterable<Pair<String, Any?>> {
    override fun iterator(): Iterator<Pair<String, Any?>> = entries.map { (key, value) ->
        // Only entries without a value can be listed; any other value is rejected.
        if (value != null) throw ClassCastException()
        Pair(key, null)
    }.iterator()

    companion object {

        // Shared empty instance; iterating it never throws because it has no entries.
        @JvmField
        val EMPTY = Parameters(emptyMap())
    }
}
