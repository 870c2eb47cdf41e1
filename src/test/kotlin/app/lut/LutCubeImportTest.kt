/*
 * Checks two layers of .cube handling. readLutUri on a file Uri returns PanelEntry when the file
 * is absent and AudioDeviceRoute when its text is not a valid cube. LutCubeParser.parse throws
 * LutCubeValidationException, and the exception's message is a fixed error code.
 */
package app.lut

import android.app.Application
import android.net.Uri
import com.brariria.capturestudio.capture.lut.LutCubeValidationException
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 18: reading a picked .cube file, and the parser's refusals by error code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LutCubeImportTest {
  @Test
  fun pickedFileThatCannotBeReadOrParsedIsRefused() {
    val context = RuntimeEnvironment.getApplication()
    val missing = File(context.cacheDir, "missing.cube")
    assertSame(PanelEntry, readLutUri(context, Uri.fromFile(missing)))
    val malformed = File(context.cacheDir, "malformed.cube").apply { writeText("0.1 0.2 0.3\n") }
    assertSame(AudioDeviceRoute, readLutUri(context, Uri.fromFile(malformed)))
  }

  @Test
  fun malformedCubeFilesFailWithTheirCodes() {
    // Returns null when parsing succeeds and the exception's message otherwise, so each assertion
    // compares only the code.
    fun code(bytes: ByteArray) = try {
      LutCubeParser.parse(bytes)
      null
    } catch (e: LutCubeValidationException) {
      e.message
    }
    assertEquals("missing_size", code(ByteArray(0)))
    assertEquals("invalid_utf8", code(byteArrayOf(0x54, 0xC3.toByte(), 0x28)))
    // A single 4097-byte line with no newline is expected to be refused as line_too_long.
    assertEquals("line_too_long", code(ByteArray(4097) { 'a'.code.toByte() }))
    assertEquals("invalid_title", code("TITLE \"unterminated".toByteArray()))
    assertEquals("unknown_directive", code("GAMMA 2.2".toByteArray()))
  }
}
