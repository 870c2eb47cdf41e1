/*
 * Pairs a replica context with a boolean value as an account flag key.
 */
package app.sync

data class AccountFlag(
    val context: ReplicaContext,
    val value: Boolean,
) : AccountFlagKey {
    override fun toString(): String = "Account(context=$context, value=$value)"
}
