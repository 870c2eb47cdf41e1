/*
 * Converts one incoming value according to `mode` and passes the result to `delegate`.
 */
package app.ui2

import android.graphics.Rect
import android.view.Surface
import androidx.compose.ui.layout.LayoutCoordinates
import highlight.HighlightReelEdit
import functions.Consumer2
import strings.StringUtils
import kotlin.math.roundToInt

class MappingCallback(@JvmField val delegate: Consumer2?, @JvmField val mode: Int) :
  Consumer2 {
  override fun invoke(it: Any?) {
    // Modes 3 and 4 skip a null delegate without error; every other mode throws on one.
    when (mode) {
      0 -> {
        val checked = it as Boolean
        delegate!!.invoke(HighlightReelEdit(op = "outro", value = if (checked) "brand" else "none"))
      }
      // Only the characters '0' to '9' are kept before `StringUtils.take` is applied with 6. For
      // example, "12-34ab567" becomes "1234567" first.
      1 -> delegate!!.invoke(StringUtils.take(6, (it as String).filter { c -> c in '0'..'9' }))
      2 -> delegate!!.invoke(StringUtils.take(5, (it as String).filter { c -> c in '0'..'9' }))
      3 -> {
        val surface = it as Surface
        delegate?.invoke(surface)
      }
      4 -> {
        val surface = it as Surface
        delegate?.invoke(surface)
      }
      5 -> delegate!!.invoke((it as Float).toDouble())
      // low 32 bits of the packed value
      6 -> delegate!!.invoke(((it as V0.k).a and 0xffffffffL).toInt())
      else -> {
        // Any unlisted mode ends up here. The bounds are rounded to whole pixels for
        // `android.graphics.Rect`.
        val bounds = z0.T_2.e(it as LayoutCoordinates)
        delegate!!.invoke(
          Rect(
            bounds.left.roundToInt(),
            bounds.top.roundToInt(),
            bounds.right.roundToInt(),
            bounds.bottom.roundToInt()))
      }
    }
  }
}
