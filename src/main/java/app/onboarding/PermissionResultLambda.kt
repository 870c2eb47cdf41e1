/*
 * One callable class with two modes chosen by the constructor: the onResult form sets kind 0 and
 * the lifecycle form sets kind 1. Its fields are stored as Any and cast back inside invoke, so
 * each mode works only with the argument type it expects.
 */
package app.onboarding

import android.Manifest
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner

// kind 0 handles the permission request results, any other kind registers a lifecycle observer
class PermissionResultLambda : (Any) -> Any {
    val kind: Int
    val owner: Any
    val extra: Any
    val cameraGranted: MutableState<Boolean>
    val micGranted: MutableState<Boolean>

    constructor(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        cameraGranted: MutableState<Boolean>,
        micGranted: MutableState<Boolean>
    ) {
        kind = 1
        owner = lifecycleOwner
        extra = context
        this.cameraGranted = cameraGranted
        this.micGranted = micGranted
    }

    constructor(
        onResult: (Boolean, Boolean) -> Unit,
        cameraGranted: MutableState<Boolean>,
        micGranted: MutableState<Boolean>,
        hasRequestedOnce: MutableState<Boolean>
    ) {
        kind = 0
        owner = onResult
        this.cameraGranted = cameraGranted
        this.micGranted = micGranted
        extra = hasRequestedOnce
    }

    override fun invoke(arg: Any): Any = when (kind) {
        0 -> {
            // Expects a map from permission to granted; a missing key counts as denied because
            // only an explicit true passes, so {CAMERA=true} leaves the microphone false.
            val perms = arg as Map<String, Boolean>
            val hasRequestedOnce = extra as MutableState<Boolean>
            cameraGranted.value = perms[Manifest.permission.CAMERA] == true
            micGranted.value = perms[Manifest.permission.RECORD_AUDIO] == true
            // The states are written before onResult runs, so the callback and anything reading
            // the states see the same values.
            hasRequestedOnce.value = true
            (owner as (Boolean, Boolean) -> Unit)(cameraGranted.value, micGranted.value)
        }
        else -> {
            val disposableEffectScope = arg as DisposableEffectScope
            val lifecycleOwner = owner as LifecycleOwner
            val ctx = extra as Context
            // Uses LifecycleObserverAdapter kind 0, which rechecks both permissions on every
            // resume; the DisposableEffectResult returned below removes it again.
            val lifecycleObserver = LifecycleObserverAdapter(ctx,
                cameraGranted, micGranted, 0)
            lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
            object : DisposableEffectResult {
                override fun dispose() {
                    lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
                }
            }
        }
    }
}
