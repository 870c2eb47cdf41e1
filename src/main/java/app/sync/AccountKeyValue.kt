/*
 * Pairs a replica context with a string value as an account key.
 */
package app.sync

data class AccountKeyValue(
    val context: ReplicaContext,
    val value: String,
) : AccountKey {
    override fun toString(): String = "Account(context=$context, value=$value)"
}
