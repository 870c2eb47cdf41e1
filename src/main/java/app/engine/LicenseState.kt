package app.engine

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-wide licence flag read by the view model's premium gate. It starts unlicensed; nothing
 * in the app grants a licence key, so the gate stays closed unless the account is premium.
 */
object LicenseState {
    private val licensed = MutableStateFlow(false)
    val isLicensed: StateFlow<Boolean> = licensed.asStateFlow()
}
