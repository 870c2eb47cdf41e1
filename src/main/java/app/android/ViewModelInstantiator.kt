/*
 * Creates a ViewModel reflectively through its no-argument declared constructor, turning
 * reflection failures into a RuntimeException that names the class.
 */
package app.android

import androidx.lifecycle.ViewModel

object ViewModelInstantiator {
    fun <T : ViewModel> createViewModel(modelClass: Class<T>): T {
            return try {
            // getDeclaredConstructor also finds non-public constructors. An exception thrown
            // inside the constructor itself is not among the caught types, so it propagates
            // unwrapped.
            val constructor = modelClass.getDeclaredConstructor()
            constructor.newInstance() as T
        } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
