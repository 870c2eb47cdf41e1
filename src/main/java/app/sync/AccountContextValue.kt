/*
 * Pairs a replica context with a string value as an account context key.
 */
package app.sync

data class AccountContext(
    val context: ReplicaContext,
    val value: String,
) : AccountContextKey {
    override fun toString(): String = "Account(context=$context, value=$value)"
}
