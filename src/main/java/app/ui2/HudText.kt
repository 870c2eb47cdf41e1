package app.ui2

/** HUD 提示文案。 */
public data class HudText @JvmOverloads constructor(
        public val res: Int,
        public val args: List<Any> = emptyList(),
)
