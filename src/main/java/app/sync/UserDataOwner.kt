package app.sync

/**
 * Whose replica a synced value belongs to: the signed-in account or this device. The other
 * interfaces in this file are the same owner seen by different callers.
 */
sealed interface UserDataOwner : AccountKey, AccountContextKey, AccountFlagKey

sealed interface AccountKey

sealed interface AccountContextKey

sealed interface AccountFlagKey
