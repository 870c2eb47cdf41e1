/*
 * Packs one of several actions into a single no-argument function object. An integer kind selects
 * the action, and each constructor fills seven untyped slots in its own order. invoke casts the
 * slots back to the types that kind needs and returns Unit unless it throws. Kind 0 accepts a
 * lease and stores the validation in a shared Ref, kind 1 saves and verifies refresh credentials
 * and then applies the token expiry, kinds 2 and 4 launch ticket coroutines, kind 3 requests
 * studio presets, and every other kind renames or adds a named upscaler preset.
 */
package app.entitlement2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.diagnose.TicketSummary
import app.enhance.NamedPreset
import app.enhance.PresetStore
import app.enhance.UpscalerProfile
import app.lut.PresetCache2
import app.lut.StudioPreset
import app.ui2.DispatchCoroutine
import app.ui2.StateCollector
import app.ui2.SubmitTicketAction
import app.ui3.StudioPresetScreen
import com.brariria.capturestudio.entitlement.StoreAccountApi
import com.brariria.capturestudio.entitlement.TrialEntitlementManager
import com.brariria.capturestudio.entitlement.setExpiresIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.UUID

/**
 * What each slot means depends on kind, so reading a slot under the wrong kind fails its cast with
 * ClassCastException.
 */
class CredentialTask private constructor(
    private val kind: Int,
    private val key: Any?,
    private val profile: Any?,
    private val state: Any?,
    private val owner: Any?,
    private val result: Any?,
    private val payload: Any?,
) : () -> Any? {

    /**
     * Kind 0: key is the optional account id, profile and state are the lease strings, and result
     * receives the validation.
     */
    constructor(
        key: String?,
        owner: EntitlementClient,
        result: Ref.ObjectRef<LeaseValidationResult?>,
        payload: JSONObject,
        profile: String,
        state: String,
    ) : this(0, key, profile, state, owner, result, payload)

    /**
     * Kind 1: the result slot holds the api instance, state holds the access token and payload
     * holds the token response.
     */
    constructor(
        owner: TrialEntitlementManager,
        key: String,
        profile: String,
        result: StoreAccountApi,
        state: String,
        payload: OAuthTokenResponse,
    ) : this(1, key, profile, state, owner, result, payload)

    /**
     * Kind 2: profile is the scope the ticket submission runs in, and key is its text.
     */
    constructor(
        profile: CoroutineScope,
        key: String,
        state: MutableState<Any?>,
        owner: MutableState<Any?>,
        result: MutableState<Any?>,
        payload: MutableState<Any?>,
    ) : this(2, key, profile, state, owner, result, payload)

    /**
     * Kind 4: state carries the ticket summary that the collector is built from.
     */
    constructor(
        profile: CoroutineScope,
        state: TicketSummary,
        key: String,
        owner: MutableState<Any?>,
        result: MutableState<Any?>,
        payload: MutableState<Any?>,
    ) : this(4, key, profile, state, owner, result, payload)

    /**
     * Takes kind from the caller. This is the only constructor that reaches kind 3, and any kind
     * outside 0..4 runs the preset branch.
     */
    constructor(
        key: Any?,
        profile: Any?,
        state: Any?,
        owner: MutableState<Any?>,
        result: MutableState<Any?>,
        payload: MutableState<Any?>,
        kind: Int,
    ) : this(kind, key, profile, state, owner, result, payload)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val accountId = key as String?
                val client = owner as EntitlementClient
                // When an account id is given, the lease is accepted only if the provider reports
                // that same id. A null provider or a different account returns early and leaves
                // result unchanged.
                if (accountId != null) {
                    val provider = client.accountIdProvider
                    if (provider?.invoke() != accountId) {
                        return Unit
                    }
                }
                val store = client.entitlementStore
                val json = (payload as JSONObject).toString()
                val leaseProfile = profile as String
                val leaseState = state as String
                // clock returns a Number, which is widened here to Long millis.
                val now = (client.clock.invoke() as Number).toLong()
                val policy = client.policy
                val scope = client.scope
                val validation = store.acceptLease(json, leaseProfile, leaseState, now, policy, scope, accountId)
                (result as Ref.ObjectRef<LeaseValidationResult?>).element = validation
                return Unit
            }
            1 -> {
                val manager = owner as TrialEntitlementManager
                val tokenStore = manager.tokenStore
                val api = result as StoreAccountApi
                val region = api.endpoint.region
                val refreshToken = key as String
                val accountId = profile as String
                tokenStore.store(refreshToken, accountId, region, api.endpoint.apiBaseUrl)
                // Read the stored credentials back to confirm they were saved as given.
                val currentStore = manager.tokenStore
                val saved = currentStore.currentToken()
                // A null saved token or any mismatched field throws here, before the expiry,
                // client or remote service is touched.
                if (saved?.refreshToken != refreshToken || saved?.accountId != accountId || saved?.region != api.endpoint.region || saved?.endpointAuthority != api.endpoint.apiBaseUrl) {
                    throw IllegalStateException("Authenticated credential readback failed")
                }
                val response = payload as OAuthTokenResponse
                val accessToken = state as String
                setExpiresIn(currentStore, accessToken, response.expiresIn, refreshToken)
                // This is an identity check. Only a different api instance is passed to
                // errorMapper and then installed as the manager's client.
                if (api !== manager.client) {
                    manager.errorMapper.invoke(api)
                    manager.client = api
                }
                // The remote service gets the same access token and expiresIn that were just
                // written to the token store.
                manager.remoteService.updateExpiry(accessToken, response.expiresIn)
                return Unit
            }
            2 -> {
                val resultState = result as MutableState<Any?>
                val payloadState = payload as MutableState<Any?>
                val text = key as String
                val stateValue = state as MutableState<Any?>
                val ownerState = owner as MutableState<Any?>
                val action = SubmitTicketAction(text, stateValue, ownerState, resultState, payloadState)
                (profile as CoroutineScope).launch(block = action)
                return Unit
            }
            3 -> {
                val preset = profile as StudioPreset
                val cache = key as PresetCache2
                val dispatch = DispatchCoroutine(null, preset, cache)
                val scope = state as CoroutineScope
                val resultState = result as MutableState<Any?>
                val payloadState = payload as MutableState<Any?>
                // owner is the only slot cast to a nullable state here.
                StudioPresetScreen.requestPresetsOnce(scope, owner as MutableState<Any?>?, cache, resultState, payloadState, dispatch)
                return Unit
            }
            4 -> {
                val summary = state as TicketSummary
                val ownerState = owner as MutableState<Any?>
                val resultState = result as MutableState<Any?>
                val payloadState = payload as MutableState<Any?>
                val text = key as String
                val collector = StateCollector(summary, text, ownerState, resultState, payloadState)
                (profile as CoroutineScope).launch(block = collector)
                return Unit
            }
            else -> {
                val editing = state as MutableState<Any?>
                val editedPreset = editing.value as NamedPreset?
                val store = key as PresetStore
                val nameState = owner as State<Any?>
                // A non-null editing value means rename mode. A null value falls through to
                // creating a new preset.
                if (editedPreset != null) {
                    val rawName = nameState.value as String
                    val editedId = editedPreset.id
                    // The name is trimmed first and control characters are removed afterwards. For
                    // example, "  My\tSet " trims to "My\tSet" and then becomes "MySet", while
                    // inner spaces stay.
                    var trimmed = rawName.trim()
                    val builder = StringBuilder()
                    val length = trimmed.length
                    var index = 0
                    while (index < length) {
                        val ch = trimmed[index]
                        if (!Character.isISOControl(ch)) {
                            builder.append(ch)
                        }
                        index++
                    }
                    trimmed = builder.toString()
                    // Keeps at most the first 24 characters after cleaning.
                    val name = trimmed.take(24)
                    val presets: List<*>
                    // A name that is blank after cleaning reloads the presets without saving, and
                    // the editor still closes.
                    if (name.isBlank()) {
                        presets = store.loadPresets()
                    } else {
                        val loaded = store.loadPresets()
                        // Only the preset whose id matches is renamed. If none matches, the
                        // unchanged list is saved.
                        val renamed = loaded.map { preset ->
                            if (preset.id == editedId) preset.copy(name = name) else preset
                        }
                        presets = renamed
                        store.savePresets(renamed)
                    }
                    val updated = presets as List<NamedPreset>
                    (result as MutableState<Any?>).value = updated
                    (payload as MutableState<Any?>).value = false
                    // The list is published and the flag is set to false before editing is
                    // cleared.
                    editing.value = null
                    return Unit
                }
                val rawName = nameState.value as String
                val newProfile = profile as UpscalerProfile
                var trimmed = rawName.trim()
                val builder = StringBuilder()
                val length = trimmed.length
                var index = 0
                while (index < length) {
                    val ch = trimmed[index]
                    if (!Character.isISOControl(ch)) {
                        builder.append(ch)
                    }
                    index++
                }
                trimmed = builder.toString()
                val name = trimmed.take(24)
                var presets = store.loadPresets()
                // A preset is added only for a non-blank name while fewer than 8 exist. With 8
                // presets a valid name is dropped, yet the list is still published and the editor
                // closes.
                if (!name.isBlank() && presets.size < 8) {
                    // Each new preset gets a random UUID, so its id does not depend on its name.
                    val id = UUID.randomUUID().toString()
                    presets = presets + NamedPreset(id, name, newProfile)
                    store.savePresets(presets)
                }
                (result as MutableState<Any?>).value = presets
                (payload as MutableState<Any?>).value = false
                // Clearing editing keeps the next invocation in create mode until a preset is
                // selected again.
                editing.value = null
                return Unit
            }
        }
    }
}
