/*
 * Returns a ViewModel of the given class from the owner's ViewModelStore, so repeated calls with
 * the same owner share one instance. The factory and creation extras are chosen by whether the
 * owner supplies its own defaults.
 */
package app.android

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object ViewModelHelper {
    @Composable
    fun <VM : ViewModel> obtainViewModel(clazz: KClass<VM>, owner: ViewModelStoreOwner, creationExtras: CreationExtras): VM {
            // Owners that provide defaults get their own default factory combined with the
            // caller's creationExtras.
            val provider = if (owner is HasDefaultViewModelProviderFactory) {
            val store = owner.viewModelStore
            val factory = (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
            ViewModelProvider(store, factory, creationExtras)
        } else {
                // Owners without defaults get the shared factory and empty extras; the given extras are not used.
                val factory = if (owner is HasDefaultViewModelProviderFactory)
                (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
            else
                ViewModelProvider.NewInstanceFactory()
            val extras = if (owner is HasDefaultViewModelProviderFactory)
                (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
            else
                CreationExtras.Empty
            // For other owners NewInstanceFactory is used, which can only build ViewModels with a
            // no-argument constructor.
            ViewModelProvider(owner.viewModelStore, factory, extras)
        }
        // get returns the instance already kept in the store for this class, creating it through
        // the factory only on the first request.
        return provider.get(clazz)
    }
}
