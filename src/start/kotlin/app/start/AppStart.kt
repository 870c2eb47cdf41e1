package app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The start command's host (build/start.sh), not a test: launches the application and MainActivity
 * in Robolectric as Android would (the launcher intent, or the deep link in -Dstart.uri), lets the
 * main looper run, and writes what the window shows to -Dstart.out: screen.txt (the texts of the
 * UI tree, and the views' texts) and, where native graphics load, screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val out = File(System.getProperty("start.out") ?: "target/start").apply { mkdirs() }
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName("com.brariria.capturestudio.MainActivity") as Class<Activity>
    val context = org.robolectric.RuntimeEnvironment.getApplication()
    val uri = System.getProperty("start.uri")?.takeIf { it.isNotBlank() }
    val intent = if (uri != null) {
      Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClassName(context, activityClass.name)
    } else {
      Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(context, activityClass.name)
    }
    val controller = Robolectric.buildActivity(activityClass, intent).setup()
    repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    val root = controller.get().window.decorView
    val lines = mutableListOf<String>()
    // Every window: the activity's and the dialogs' over it (the privacy consent is one).
    android.view.WindowManagerGlobal.getInstance().windowViews.ifEmpty { listOf(root) }.forEach { collect(it, lines) }
    File(out, "screen.txt").writeText(lines.joinToString("\n") + "\n")
    println("START: screen text -> ${File(out, "screen.txt").absolutePath}")
    lines.forEach { println("START:   $it") }
    if (GraphicsMode.Mode.NATIVE.name == System.getProperty("robolectric.graphicsMode")) {
      val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
      root.draw(Canvas(bitmap))
      File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
      println("START: screenshot -> ${File(out, "screen.png").absolutePath}")
    }
  }

  private fun collect(view: View, lines: MutableList<String>) {
    if (view is RootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode, 0, lines)
    if (view is android.widget.TextView && view.text.isNotEmpty()) lines += view.text.toString()
    if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), lines)
  }

  private fun walk(node: SemanticsNode, depth: Int, lines: MutableList<String>) {
    val texts = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
    val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
    val label = listOfNotNull(texts, description?.let { "[$it]" }).joinToString(" ")
    if (label.isNotBlank()) lines += "  ".repeat(depth) + label
    node.children.forEach { walk(it, depth + 1, lines) }
  }
}
