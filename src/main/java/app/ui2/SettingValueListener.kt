/*
 * Applies a value from a settings control to one director window, and the variant chosen at
 * construction decides which property is edited. The float variants copy the captured window with
 * one changed field and pass it to updateWindow with false. Variant 5 instead reads the live
 * layout, updates the text content with true and posts a follow-up runnable. Each branch returns
 * Unit.
 */
package app.ui2

import app.director.DirectorController
import app.director.DirectorWindow
import app.director.TextContent
import app.director.WindowType
import app.tasks.PostedRunnable

/**
 * variant selects the field: 0 opacity, 1 width, 2 height, 3 x, 4 y, 5 text content, 6 label size,
 * and any other value label outline width.
 */
class SettingValueListener(val variant: Int, val controller: DirectorController, val window: DirectorWindow) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (variant) {
            0 -> {
                // Float copies start from the window given at construction, not from the session's
                // current layout, and a non-Float value fails the cast.
                val floatValue = value as Float
                val updated = window.copy(opacity = floatValue)
                controller.updateWindow(updated, false)
                return Unit
            }
            1 -> {
                val floatValue = value as Float
                val updated = window.copy(bounds = window.bounds.copy(width = floatValue))
                controller.updateWindow(updated, false)
                return Unit
            }
            2 -> {
                val floatValue = value as Float
                val updated = window.copy(bounds = window.bounds.copy(height = floatValue))
                controller.updateWindow(updated, false)
                return Unit
            }
            3 -> {
                val floatValue = value as Float
                val updated = window.copy(bounds = window.bounds.copy(x = floatValue))
                controller.updateWindow(updated, false)
                return Unit
            }
            4 -> {
                val floatValue = value as Float
                val updated = window.copy(bounds = window.bounds.copy(y = floatValue))
                controller.updateWindow(updated, false)
                return Unit
            }
            5 -> {
                val content = value as TextContent
                val id = window.id
                // Look up the current text window with the same id
                val found = controller.session.state.value.layout.windows.firstOrNull {
                    it.id == id && it.type == WindowType.TEXT
                }
                // Nothing is updated or posted when no TEXT window has this id, when the
                // normalized text is blank, or when it equals the stored content.
                if (found != null) {
                    val normalized = content.normalized()
                    if (!normalized.text.isBlank() && normalized != found.content) {
                        controller.updateWindow(found.copy(content = normalized), true)
                        // The runnable receives the controller, the normalized content, the window
                        // id and the code 6, and it runs later through the controller's handler.
                        controller.handler().post(PostedRunnable(controller, normalized, id, 6))
                    }
                }
                return Unit
            }
            6 -> {
                val floatValue = value as Float
                val updated = window.copy(labelStyle = window.labelStyle.copy(size = floatValue))
                controller.updateWindow(updated, false)
                return Unit
            }
            else -> {
                val floatValue = value as Float
                val updated = window.copy(labelStyle = window.labelStyle.copy(outlineWidth = floatValue))
                controller.updateWindow(updated, false)
                return Unit
            }
        }
    }
}
