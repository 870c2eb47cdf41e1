/*
 * Pairs a numeric response code with its parsed JSON body.
 */
package app.diagnose

import org.json.JSONObject

data class UploadResponse(val code: Int, val json: JSONObject)
