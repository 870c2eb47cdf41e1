package app.ui3

import app.ui2.GuideAnalysisSetup
import app.ui2.GuideConfiguration
import app.ui2.GuideTransfer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The EXAMPLE-GUIDES codes that the guides dialog exports and imports. */
class GuideCodeParserTest {
  @Test
  fun exportedCodesReadBackInEachFormat() {
    val config = GuideConfiguration(1, 3, 2, true, 4)
    val analysis = GuideAnalysisSetup(4, true, false, 3, true)
    for (transfer in listOf(
      GuideTransfer(config, true, false, null),
      GuideTransfer(config, false, true, null),
      GuideTransfer(config, true, true, analysis),
    )) {
      assertEquals(transfer, GuideCodeParser.parseGuideCode(" " + transfer.toProtocolString() + "\n"))
    }
    assertEquals("EXAMPLE-GUIDES/3:3,2,1,4,1,1,4,1,0,3,1", GuideTransfer(config, true, true, analysis).toProtocolString())
  }

  @Test
  fun malformedCodesAreRefused() {
    // A digit over its field's limit, a field too many or too few, two digits, an unknown format.
    assertNull(GuideCodeParser.parseGuideCode("EXAMPLE-GUIDES/1:4,0,0,0,0"))
    assertNull(GuideCodeParser.parseGuideCode("EXAMPLE-GUIDES/1:0,0,0,0,0,0"))
    assertNull(GuideCodeParser.parseGuideCode("EXAMPLE-GUIDES/2:0,0,0,0,0"))
    assertNull(GuideCodeParser.parseGuideCode("EXAMPLE-GUIDES/3:0,0,0,0,0,0,0,0,0,10,0"))
    assertNull(GuideCodeParser.parseGuideCode("EXAMPLE-GUIDES/4:0,0,0,0,0"))
    // Over 160 characters before the spaces are trimmed.
    assertNull(GuideCodeParser.parseGuideCode("EXAMPLE-GUIDES/1:0,0,0,0,0" + " ".repeat(140)))
  }
}
