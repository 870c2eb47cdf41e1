/*
 * Pairs an account value with its replica context, printed as Account.
 */
package app.sync

data class AccountValue(
    val context: ReplicaContext,
    val value: String,
) : UserDataOwner {
    override fun toString(): String = "Account(context=$context, value=$value)"
}
