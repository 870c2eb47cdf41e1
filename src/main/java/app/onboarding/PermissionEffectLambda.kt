/*
 * DisposableEffect body that adds a PermissionStateObserver to the owner's lifecycle while the
 * effect is in composition and removes it on dispose.
 */
package app.onboarding

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

class PermissionEffectLambda(
    val lifecycleOwner: LifecycleOwner,
    val context: Context,
    val onResult: (Boolean, Boolean) -> Unit,
    val cameraGranted: MutableState<Boolean>,
    val micGranted: MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        val observer = PermissionStateObserver(
            context, onResult, cameraGranted, micGranted, 0
        )
        lifecycleOwner.lifecycle.addObserver(observer)
        return object : DisposableEffectResult {
            override fun dispose() {
                // Removing this same observer instance on dispose keeps it from outliving the
                // composable and from being added twice when the effect restarts.
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
}
