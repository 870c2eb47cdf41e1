/*
 * Holds a drawable together with the AudioSink request it belongs to and where it came from: a
 * FrameCallback data source, optional memory and disk cache keys, and two flags. It supplies the
 * two AudioDeviceRoute getters and equality and hashing over all seven fields.
 */
package app.model

import android.graphics.drawable.Drawable
import app.imagecache.FrameCallback
import app.memory.CacheKey

class DrawableResult(

    private val drawable: Drawable,

    private val request: AudioSink,

    val dataSource: FrameCallback,

    val memoryCacheKey: CacheKey?,

    val diskCacheKey: String?,

    val isSampled: Boolean,

    val isPlaceholderCached: Boolean
) : AudioDeviceRoute() {

    override fun getDrawable(): Drawable = drawable

    override fun getRequest(): AudioSink = request

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Every field must match, but dataSource is compared by identity, so two equal yet
        // distinct sources make the results differ; identical sources share one hashCode, so
        // hashing stays consistent with this.
        return other is DrawableResult &&
            drawable == other.drawable &&
            request == other.request &&
            dataSource === other.dataSource &&
            memoryCacheKey == other.memoryCacheKey &&
            diskCacheKey == other.diskCacheKey &&
            isSampled == other.isSampled &&
            isPlaceholderCached == other.isPlaceholderCached
    }

    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + dataSource.hashCode()
        // A null key adds 0.
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholderCached.hashCode()
        return result
    }
}
