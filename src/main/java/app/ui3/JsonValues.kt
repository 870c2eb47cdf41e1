/*
 * Serializes org.json values to compact text with object keys sorted, so equal content gives
 * identical strings. It also checks that a parsed number fits in an Int.
 */
package app.ui3

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun Any?.toJsonString(): String =
	when (this) {
		// Kotlin null and JSONObject.NULL both become null. Any unlisted type hits error(), which
		// throws IllegalStateException.
		null, JSONObject.NULL -> "null"
		is JSONObject ->
			keys().asSequence().toList().sorted()
				.joinToString(",", "{", "}") { key -> JSONObject.quote(key) + ":" + get(key).toJsonString() }
		is JSONArray -> (0 until length()).joinToString(",", "[", "]") { get(it).toJsonString() }
		is String -> JSONObject.quote(this)
		is Number -> JSONObject.numberToString(this)
		is Boolean -> toString()
		else -> error("Unsupported membership policy value")
	}

fun Any?.requireIntValue(): Int {
	require(this is Int || this is Long)
	val longValue = (this as Number).toLong()
	// A Long such as 3_000_000_000 fails here. A Double such as 1.0 already fails the check above.
	require(longValue in Int.MIN_VALUE..Int.MAX_VALUE)
	return longValue.toInt()
}
