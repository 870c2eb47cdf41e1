package app.entitlement2

import app.sync.UserDataBinding
import com.brariria.capturestudio.entitlement.MemoryAccessTokenProvider

/**
 * Returns a check telling whether the session the UserData credential was prepared for is still current.
 */
fun userDataCredentialSupplier(
    service: MemoryAccessTokenProvider,
    deadline: Long,
    binding: AccountEndpoint,
    token: StoredToken,
    authContext: UserDataBinding,
): () -> Boolean = {
    MemoryAccessTokenProvider.isSessionCurrent(service, deadline, binding, token, authContext)
}
