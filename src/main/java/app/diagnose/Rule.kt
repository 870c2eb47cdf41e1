package app.diagnose

/** 正则替换规则表项。 */
data class Rule(val regex: Regex, val replacement: String)
