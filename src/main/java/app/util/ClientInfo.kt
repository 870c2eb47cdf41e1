package app.util

/**
 * The Link settings' debounced action holder (SettingsStore.debouncer), written from its callers:
 * [pending] is the item waiting for its debounce; RoleSwitcher drops it before acting. [delay] and
 * [armed] are the two values SettingsStore creates it with.
 */
class ClientInfo(val delay: Int, val armed: Boolean) {
    @Volatile
    var pending: Any? = null
}
