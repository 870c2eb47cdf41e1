/*
 * Picks a MainActivity view-model piece by variant: 1 the store, 0 the factory, any other value
 * the creation extras.
 */
package app.capture.support

import com.brariria.capturestudio.MainActivity

class ActivityViewModelProvider(private val variant: Int, private val activity: MainActivity) : () -> Any {
    override fun invoke(): Any = when (variant) {
        1 -> activity.viewModelStore
        0 -> activity.defaultViewModelProviderFactory
        else -> activity.defaultViewModelCreationExtras
    }
}
