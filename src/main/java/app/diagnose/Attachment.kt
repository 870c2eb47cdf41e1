package app.diagnose

/**
 * 附件元数据：
 *   filename      文件名
 *   size          大小
 *   sha256        sha256 摘要
 *   url           下载链接（可选）
 *   contentType   可选
 */
data class Attachment(
    val filename: String,
    val size: Long,
    val sha256: String,
    val url: String?,
    val contentType: String?,
)
