/*
 * Serializes a session result to a compact JSON string by hand. eventsToJson writes the events,
 * policyVersion, timeline and v keys in that order, quoting strings with quoteJson and numbers
 * with formatScore. appendJsonKey writes one key and puts a comma before every key but the first,
 * tracked through a shared BooleanRef.
 */
package app.android

import highlight.HighlightSessionResult
import java.util.Locale

/**
 * state.element must start true: the first call skips the comma and clears it, so later calls with
 * the same ref prefix a comma.
 */
fun appendJsonKey(state: kotlin.jvm.internal.Ref.BooleanRef, builder: StringBuilder, key: String) {
    if (!state.element) {
        builder.append(',')
    }
    state.element = false
    builder.append('"')
    builder.append(key)
    builder.append("\":")
}

fun eventsToJson(result: HighlightSessionResult): String {
    val timeline = result.timeline
    // The capacity is only a size hint of 32 characters per timeline point plus 64, so 10 points
    // reserve 384.
    val builder = StringBuilder(timeline.size * 32 + 64)
    builder.append("{\"events\":[")
    var eventIndex = 0
    for (moment in result.events) {
        if (eventIndex > 0) {
            builder.append(',')
        }
        // Event fields go out in a fixed alphabetical order, as do the top-level keys, so the same
        // input always gives the same text.
        builder.append("{\"category\":")
        builder.append(quoteJson(moment.category))
        builder.append(",\"end\":")
        builder.append(formatScore(moment.end))
        builder.append(",\"id\":")
        builder.append(quoteJson(moment.id))
        builder.append(",\"kind\":")
        builder.append(quoteJson(moment.kind))
        builder.append(",\"peak\":")
        builder.append(formatScore(moment.peak))
        builder.append(",\"reasons\":[")
        var reasonIndex = 0
        for (reason in moment.reasons) {
            if (reasonIndex > 0) {
                builder.append(',')
            }
            builder.append(quoteJson(reason))
            reasonIndex++
        }
        builder.append("],\"score\":")
        builder.append(formatScore(moment.score))
        builder.append(",\"start\":")
        builder.append(formatScore(moment.start))
        builder.append('}')
        eventIndex++
    }
    builder.append("],\"policyVersion\":")
    builder.append(quoteJson(result.policyVersion))
    builder.append(",\"timeline\":[")
    var pointIndex = 0
    for (point in timeline) {
        if (pointIndex > 0) {
            builder.append(',')
        }
        builder.append("{\"score\":")
        builder.append(formatScore(point.score))
        builder.append(",\"t\":")
        builder.append(formatScore(point.time))
        builder.append('}')
        pointIndex++
    }
    return builder.append("],\"v\":").append(result.version).append('}').toString()
}

/**
 * NaN and infinities have no JSON form, so they become the literal null; finite values use
 * Double.toString, so 0.5 gives 0.5 and 1e21 gives 1.0E21.
 */
fun formatScore(value: Double): String {
    if (!value.isInfinite() && !value.isNaN()) {
        return value.toString()
    }
    return "null"
}

fun quoteJson(value: String): String {
    val builder = StringBuilder(value.length + 2)
    builder.append('"')
    val length = value.length
    for (i in 0 until length) {
        val charAt = value[i]
        if (charAt == '"') {
            builder.append("\\\"")
        } else if (charAt == '\\') {
            builder.append("\\\\")
        } else if (charAt == '\n') {
            builder.append("\\n")
        } else if (charAt == '\r') {
            builder.append("\\r")
        } else if (charAt == '\t') {
            builder.append("\\t")
        } else if (charAt.code < 32) {
            builder.append(String.format(Locale.ROOT, "\\u%04x", charAt.code))
        } else {
            builder.append(charAt)
        }
    }
    return builder.append('"').toString()
}
