/*
 * Holds the outcome of a successful image load and exposes it through the ResultBase getters. It
 * keeps the drawable, its request, the data source code, the cache keys used and two flags. equals
 * and hashCode cover all seven fields, so two results are equal only when every one matches.
 * Drawables are compared with Drawable's own equals.
 */
package app.request

import android.graphics.drawable.Drawable
import app.memory.MemoryCache

/**
 * The result of a successful [ImageRequest].
 *
 * @param drawable The output from the request.
 * @param request The original image request.
 * @param memoryCacheKey The [MemoryCache] key.
 */
class SuccessResult(
    private val drawable: Drawable,
    private val request: ImageRequest,
    private val dataSource: Int,
    private val memoryCacheKey: MemoryCache.MemoryCacheKey?,
    private val diskCacheKey: String?,
    private val isPlaceholderCached: Boolean,
    private val isSampled: Boolean,
) : ResultBase() {

    override fun getDrawable(): Drawable {
        return drawable
    }

    override fun getRequest(): ImageRequest {
        return request
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SuccessResult &&
                drawable == other.drawable &&
                request == other.request &&
                dataSource == other.dataSource &&
                memoryCacheKey == other.memoryCacheKey &&
                diskCacheKey == other.diskCacheKey &&
                isPlaceholderCached == other.isPlaceholderCached &&
                isSampled == other.isSampled
    }

    /**
     * Combines the fields in the order equals checks them, multiplying by 31 at each step; null
     * cache keys contribute 0, and the Int dataSource is added as is.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + dataSource
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isPlaceholderCached.hashCode()
        result = 31 * result + isSampled.hashCode()
        return result
    }

}
