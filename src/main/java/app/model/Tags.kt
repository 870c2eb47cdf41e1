/*
 * Wraps a string-keyed map of tag values, with one shared empty instance.
 */
package app.model

data class Tags(val tags: Map<String, Any?>) {

    companion object {

        @JvmField
        val EMPTY = Tags(emptyMap())
    }
}
