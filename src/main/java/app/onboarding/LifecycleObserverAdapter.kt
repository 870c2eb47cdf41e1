/*
 * Lifecycle observer that uses kind to pick one of two jobs, storing its arguments as Any and
 * casting them back on each event. Kind 0 rechecks the camera and microphone permissions on every
 * resume and writes the results into two shared states, so a change made elsewhere shows up when
 * the screen comes back. Any other kind ties a MenuProvider to a MenuHostHelper: it adds the
 * provider when the lifecycle reaches a target state and removes it when the lifecycle falls below
 * that state or is destroyed.
 */
package app.onboarding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.PermissionChecker
import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverAdapter(
    val target: Any,
    val state: Any,
    val callback: Any,
    val kind: Int
) : LifecycleEventObserver {
    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // The casts assume kind 0 gets a context, then the camera state, then the
                // microphone state; any other order throws ClassCastException on the first event.
                val context = target as Context
                val cameraGranted = state as MutableState<Boolean>
                val micGranted = callback as MutableState<Boolean>
                if (event == Lifecycle.Event.ON_RESUME) {
                    cameraGranted.value =
                        PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED
                    micGranted.value =
                        PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_GRANTED
                }
            }
            else -> {
                val host = target as MenuHostHelper
                val state = state as Lifecycle.State
                // Maps the target state to the event that enters it, so STARTED gives ON_START and
                // downFrom(STARTED) gives ON_STOP; INITIALIZED or DESTROYED map to null, so no
                // event matches and the provider is never added.
                val stateEvent = when (state) {
                    Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
                    Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
                    Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
                    else -> null
                }
                val provider = callback as MenuProvider
                // Reaching the state adds the provider and invalidates the menu. Dropping below it
                // removes the provider, which invalidates the menu again.
                if (event == stateEvent) {
                    host.addMenuProvider(provider)
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    host.removeMenuProvider(provider)
                } else if (event == Lifecycle.Event.downFrom(state)) {
                    host.removeMenuProvider(provider)
                }
            }
        }
    }
}
