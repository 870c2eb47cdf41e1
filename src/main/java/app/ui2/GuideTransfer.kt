package app.ui2

data class GuideTransfer(
    val config: GuideConfiguration,
    val scanlines: Boolean,
    val lcd: Boolean,
    val analysis: GuideAnalysisSetup?
) {
    /**
     * Builds "EXAMPLE-GUIDES/<format>:<fields>", the code GuideCodeParser reads back. For example,
     * with no analysis, lcd false, grid 3, safe 1, center true, matte 0 and scanlines true, the
     * result is "EXAMPLE-GUIDES/1:3,1,1,0,1".
     */
    fun toProtocolString(): String {
        // Format 3 carries the analysis settings, format 2 adds the LCD flag, format 1 is the base set
        val version = if (analysis != null) 3 else if (lcd) 2 else 1

        // Fields are positional, and the number after the slash is the only sign of how many
        // follow. In format 3 the LCD flag is always present, even when false.
        return if (analysis != null) {
            // Format 3: grid,safe,center,matte,scanlines,lcd,scope,zebra,peaking,thresholdIndex,fxaa
            buildString {
                append("EXAMPLE-GUIDES/")
                append(version)
                append(":")
                append(config.grid)
                append(",")
                append(config.safe)
                append(",")
                append(if (config.center) 1 else 0)
                append(",")
                append(config.matte)
                append(",")
                append(if (scanlines) 1 else 0)
                append(",")
                append(if (lcd) 1 else 0)
                append(",")
                append(analysis.scope)
                append(",")
                append(if (analysis.zebra) 1 else 0)
                append(",")
                append(if (analysis.peaking) 1 else 0)
                append(",")
                append(analysis.thresholdIndex)
                append(",")
                append(if (analysis.fxaa) 1 else 0)
            }
        } else {
            // Formats 1 and 2
            buildString {
                append("EXAMPLE-GUIDES/")
                append(version)
                append(":")
                append(config.grid)
                append(",")
                append(config.safe)
                append(",")
                append(if (config.center) 1 else 0)
                append(",")
                append(config.matte)
                append(",")
                append(if (scanlines) 1 else 0)
                // The LCD flag is only sent in format 2
                if (version == 2) {
                    append(",")
                    append(if (lcd) 1 else 0)
                }
            }
        }
    }
}
