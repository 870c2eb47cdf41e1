/*
 * Runs one deferred action chosen by kind, casting target and payload to the types that branch
 * needs. Branches fan a result out to ContractMerger entries, forward to a result handler or
 * BluetoothManager, deliver or park activity results, and report an intent-sender failure. Others
 * repeat camera discovery only if nothing changed meanwhile, or resize a text window to fit its
 * rendered text. index carries a request code, a generation or a window id depending on kind.
 */
package media

import activity.ActivityResultDispatcher
import android.content.Intent
import android.content.IntentSender
import capture.UvcEngine
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.bluetooth.BluetoothManager
import app.director.DirectorController
import director.DirectorState
import app.director.DirectorText
import app.director.SourceType
import export.ExportCallback
import handlers.ResultHandler
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.internal.Ref
import observable.ObservableValue
import app.ui3.TextImage
import results.CallbackEntry
import results.ResultCallback
import app.layout.ServiceResolver

class DispatchTask(val target: Any?, val index: Int, val payload: Any?, val kind: Int) : Runnable {

  /**
   * Same fields, with payload and index given in swapped order.
   */
  constructor(target: Any?, payload: Any?, index: Int, kind: Int) : this(target, index, payload, kind)

  override fun run() {
    when (kind) {
      0 -> {
        // Each unreleased entry gets index added to its flags unless index is -1, is marked
        // invoked and is passed to the payload; released entries are skipped.
        val sortedResults = target as CopyOnWriteArraySet<ContractMerger<*>>
        for (result in sortedResults) {
          if (!result.released) {
            if (index != -1) {
              result.flags.add(index)
            }
            result.invoked = true
            (payload as TaskResult<Any?>).invoke(result.listener)
          }
        }
      }
      1 -> ((target as ServiceResolver).handler as ResultHandler).handle(index, payload as Serializable)
      2 ->
        BluetoothManager.a(
          target as BluetoothManager,
          payload as ByteArray,
          index,
        )
      3 -> {
        val dispatcher = target as ActivityResultDispatcher
        val result = (payload as ExportCallback).value as Serializable
        // index is the request code; a code with no mapped key drops the result.
        val requestIdentifier = dispatcher.requestKeys.get(index) as String?
        if (requestIdentifier != null) {
          val recordImpl = dispatcher.callbacks.get(requestIdentifier) as CallbackEntry?
          if (recordImpl?.callback != null) {
            val impl = recordImpl.callback as ResultCallback<Any?>
            // Removing the key from activeKeys first means a result is delivered at most once per
            // active request.
            if (dispatcher.activeKeys.remove(requestIdentifier)) {
              impl.onResult(result)
            }
          } else {
            // With no callback registered, the result is parked in receivedResults for later
            // pickup.
            dispatcher.pendingResults.remove(requestIdentifier)
            dispatcher.receivedResults.put(requestIdentifier, result)
          }
        }
      }
      4 -> {
        val dispatcher = target as ActivityResultDispatcher
        val exception = payload as IntentSender.SendIntentException
        // The exception travels as an Intent extra and is dispatched with result code 0.
        val data =
          Intent()
            .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            .putExtra(
              "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
              exception,
            )
        dispatcher.dispatchResult(index, 0, data)
      }
      5 -> {
        val engine = target as UvcEngine
        val generation = index
        val candidate = payload as Ref.ObjectRef<*>
        // The task acts only if the generation still equals index and the engine still holds the
        // same client instance as candidate; otherwise it does nothing. A null candidate throws.
        if (engine.discoveryGeneration.get() == generation) {
          val mutable = engine.multiCameraClient
          val expected = candidate.element ?: throw UninitializedPropertyAccessException("candidateClient")
          if (mutable === expected as MultiCameraClient) {
            engine.forceDiscoverDevices()
          }
        }
      }
      else -> {
        val text = payload as DirectorText
        val bitmap =
          runCatching { TextImage.renderText(text) }.getOrNull() ?: return
        val asprc = bitmap.width.toFloat() / bitmap.height.toFloat()
        bitmap.recycle()

        val controller = target as DirectorController
        val scene = ((controller.stateHolder.state as ObservableValue).value as DirectorState).scene
        // The window must still show this exact text as a text source; otherwise the task stops.
        val window =
          scene.windows.find { it.id == index && it.source == SourceType.TEXT && it.text == text }
            ?: return

        val sceneWidth = scene.width()
        val sceneHeight = scene.height()
        val originalRect = window.rect
        val targetRect =
          if (
            asprc.isFinite() && !asprc.isNaN() && asprc > 0f && sceneWidth > 0 && sceneHeight > 0
          ) {
            // Respeita o aspect ratio renderizado e limita crescimento para nenhuma
            // dimensão do texto dominar a tela.
            val normalized = originalRect.normalized()
            val rawHeightNorm = normalized.height
            // Converts the rendered ratio to a normalized width: a 1920x1080 scene, height 0.2 and
            // ratio 4 give 1080 * 0.2 * 4 / 1920 = 0.45.
            val rawWidthNorm = sceneHeight * rawHeightNorm * asprc / sceneWidth
            val maxSizePerc = 0.8f
            val (newWidth, newHeight) =
              if (rawWidthNorm > maxSizePerc) {
                val scale = maxSizePerc / rawWidthNorm
                (maxSizePerc to rawHeightNorm * scale)
              } else {
                rawWidthNorm to rawHeightNorm
              }
            // Each side is raised to at least 0.12 on its own, which can change the ratio for very
            // short or narrow text.
            val minSize = 0.12f
            normalized.copy(
                width = if (newWidth < minSize) minSize else newWidth,
                height = if (newHeight < minSize) minSize else newHeight,
              )
              .normalized()
          } else {
            // An unusable ratio or an empty scene keeps the original rect, only normalized.
            originalRect.normalized()
          }
        if (targetRect == originalRect) {
          // If we aren't going to change geometry, we don't have to reapply layout.
        } else {
          val updatedScene =
            scene.copy(
              windows = scene.windows.map {
                // Only the window with this id gets the new rect.
                if (it.id == index) {
                  it.copy(rect = targetRect)
                } else {
                  it
                }
              }
            )
          controller.applyLayout(updatedScene)
        }

        // Color adjustment is reapplied whenever a renderer exists, even when the geometry is
        // unchanged.
        controller.renderer?.let { controller.applyColorAdjust(it) }
      }
    }
  }
}
