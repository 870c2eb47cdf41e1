/*
 * When run, loads one fixed string resource through context and passes it to callback.
 */
package app.capture3

import android.content.Context
import com.brariria.capturestudio.R

class StringResourceCallback(
    private val callback: (String) -> Unit,
    private val context: Context,
) : Runnable {
    override fun run() = callback(context.getString(R.string.app_capture_220))
}
