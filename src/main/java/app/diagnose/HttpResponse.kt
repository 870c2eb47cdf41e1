package app.diagnose

/** HTTP 返回：状态码 + body 字符串 + 可选 Retry-After。 */
data class HttpResponse(val code: Int, val body: String, val retryAfter: Int?)
