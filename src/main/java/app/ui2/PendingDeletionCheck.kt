/*
 * Carries out a deletion request saved earlier in SharedPreferences, but only when enabled, a
 * token is present and the stored account matches it within the time window. The two keys are
 * removed before the match and age checks, so a request that fails them is dropped rather than
 * retried on a later run.
 */
package app.ui2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.entitlement2.AccountDeletionController
import kotlinx.coroutines.CoroutineScope

class PendingDeletionCheck(val holder: AccountDeletionController, val enabled: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
	override suspend operator fun invoke(receiver: CoroutineScope) {
		if (!enabled.value) return
		val token = holder.tokenProvider() ?: return
		val preferences = holder.store.preferences as SharedPreferences
		// Returns when no account is stored; a missing timestamp reads as -1.
		val pending = preferences.getString("pending_deletion_account", null)?.let { Pair(it, preferences.getLong("pending_deletion_at", -1L)) } ?: return
		val (account, requestedAt) = pending
		(holder.store.preferences as SharedPreferences).edit().remove("pending_deletion_account").remove("pending_deletion_at").apply()
		// For example, a request stored at 1,000,000 and a current value of 1,600,000 give
		// 600,000, inside the window. A current value below the stored one gives a negative number
		// and is rejected.
		val elapsed = holder.dispatcher().toLong() - requestedAt
		// the request must be for the current account and at most 15 minutes old
		if (account == token && elapsed in 0L..900_000L) holder.startDeletion()
	}
}
