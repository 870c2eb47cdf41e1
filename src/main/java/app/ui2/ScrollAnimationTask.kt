/*
 * Springs a value from 0 to the zoom's maximum with zero starting velocity, feeding each frame to
 * SliderLambda2(host, 1) and suspending until the spring settles.
 */
package app.ui2

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

internal class ScrollAnimationTask(private val host: ZoomState) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val maxZoom = host.zoom.maxZoom()
        animate(
            initialValue = 0f,
            targetValue = maxZoom,
            initialVelocity = 0f,
            animationSpec = spring(),
            block = SliderLambda2(host, 1)
        )
    }
}
