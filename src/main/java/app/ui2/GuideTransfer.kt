package app.ui2

data class GuideTransfer(
    val config: GuideConfig,
    val scanlines: Boolean,
    val lcd: Boolean,
    val analysis: GuideAnalysisConfig?
) {
    /**
     * Builds "BRARIRIA-GUIDES/<format>:<fields>". For example, with no analysis, lcd false, config
     * version 1, grid 3, safe true, center 0 and scanlines true, the result is
     * "BRARIRIA-GUIDES/1:1,3,1,0,1".
     */
    fun toProtocolString(): String {
        // Format 3 carries the analysis settings, format 2 adds the LCD flag, format 1 is the base set
        val version = if (analysis != null) 3 else if (lcd) 2 else 1

        // Fields are positional, and the number after the slash is the only sign of how many
        // follow. In format 3 the LCD flag is always present, even when false.
        return if (analysis != null) {
            // Format 3: version,grid,safe,center,scanlines,lcd,scope,zebra,peaking,thresholdIndex,fxaa
            buildString {
                append("BRARIRIA-GUIDES/")
                append(version)
                append(":")
                append(config.version)
                append(",")
                append(config.grid)
                append(",")
                append(if (config.safe) 1 else 0)
                append(",")
                append(config.center)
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
                append("BRARIRIA-GUIDES/")
                append(version)
                append(":")
                append(config.version)
                append(",")
                append(config.grid)
                append(",")
                append(if (config.safe) 1 else 0)
                append(",")
                append(config.center)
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
