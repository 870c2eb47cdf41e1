/*
 * Firebase component factory that looks up an Executor registered under one of four qualifier
 * classes, chosen by kind, and returns it wrapped as a coroutine dispatcher. The companion keeps
 * one shared instance for each kind from 0 to 3.
 */
package app.permissions

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher
import p5.a_2
import p5.b_2
import p5.c_2
import p5.d_2

class ExecutorProvider(val kind: Int) : ComponentFactory<Any> {
  override fun create(container: ComponentContainer): Any {
    // Kinds 0, 1 and 2 map to a_2, c_2 and b_2; every other value, including 3 used by UI, falls
    // through to d_2.
    val key = when (kind) {
      0 -> Qualified.qualified(a_2::class.java, Executor::class.java)
      1 -> Qualified.qualified(c_2::class.java, Executor::class.java)
      2 -> Qualified.qualified(b_2::class.java, Executor::class.java)
      else -> Qualified.qualified(d_2::class.java, Executor::class.java)
    }
    return container.get(key).asCoroutineDispatcher()
  }

  companion object {
    val BLOCKING = ExecutorProvider(0)
    val LIGHTWEIGHT = ExecutorProvider(1)
    val BACKGROUND = ExecutorProvider(2)
    val UI = ExecutorProvider(3)
  }
}
