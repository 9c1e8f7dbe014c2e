/*
 * Turns an ImageRequest and a resolved Size into the ImageRequestOptions used for decoding, and
 * builds ErrorResult values when a request fails. createOptions picks the bitmap config by
 * checking the request's transformations, the HARDWARE rules in isConfigAllowed and sizeChecker.
 * sizeChecker is chosen once per instance from a feature flag and the SDK level. errorResult and
 * isConfigAllowed sit in the companion object, so they can be called without an instance.
 */
package app.request

import android.graphics.Bitmap
import android.os.Build
import app.graphics.ColorUtils
import app.loader.ImageLoader
import app.size.Dimension
import app.size.Size
import app.target.ViewTarget
import app.util.BitmapPolicy
import app.util.DefaultConfigs
import app.util.DrawableUtils
import app.util.FeatureFlags
import app.util.ImageLoaderOptions
import app.util.SizeVerifier

/**
 * Resolves error results and decoding options for an [ImageRequest].
 */
class RequestExecutor(
    val imageLoader: ImageLoader,
    val configuration: ImageLoaderOptions,
) {

    /**
     * When hardware bitmaps are disabled by FeatureFlags, BitmapPolicy(false) is used on every SDK
     * level. Otherwise API levels 26 and 27 get a ColorUtils checker and all other levels get
     * BitmapPolicy(true).
     */
    val sizeChecker: SizeVerifier = if (FeatureFlags.hardwareBitmapsDisabled) {
        BitmapPolicy(false)
    } else if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
        ColorUtils()
    } else {
        BitmapPolicy(true)
    }

    /**
     * Example: a HARDWARE request with a transformation whose config is not in
     * transformationConfigs falls back to ARGB_8888. The same request with no transformations
     * keeps HARDWARE only if isConfigAllowed and sizeChecker.allowHardware both return true.
     */
    fun createOptions(request: ImageRequest, size: Size): ImageRequestOptions {
        // Fall back to ARGB_8888 if the transformations or the target can't use the requested config.
        val bitmapConfig = if ((request.transformations.isEmpty() ||
                    request.bitmapConfig in DefaultConfigs.transformationConfigs) &&
            (request.bitmapConfig != Bitmap.Config.HARDWARE ||
                    isConfigAllowed(request, request.bitmapConfig) && sizeChecker.allowHardware(size))
        ) request.bitmapConfig else Bitmap.Config.ARGB_8888

        // The request's network cache policy only applies while the network observer is enabled.
        val networkCachePolicy = if (configuration.networkObserverEnabled) request.networkCachePolicy else 4

        // An undefined width or height forces precision 2.
        val resizePrecision =
            if (size.width != Dimension.Undefined && size.height != Dimension.Undefined) {
                request.scale
            } else {
                2
            }
        // RGB_565 is allowed only without transformations and when the chosen config is not
        // ALPHA_8, even if the request asks for it.
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() &&
                bitmapConfig != Bitmap.Config.ALPHA_8

        return ImageRequestOptions(
            request.context,
            bitmapConfig,
            request.colorSpace,
            size,
            resizePrecision,
            DrawableUtils.allowInexactSize(request),
            allowRgb565,
            request.premultipliedAlpha,
            request.diskCacheKey,
            request.headers,
            request.tags,
            request.parameters,
            request.memoryCachePolicy,
            request.diskCachePolicy,
            networkCachePolicy,
        )
    }
    companion object{

        /**
         * Other throwables use only the error set of resource id, drawable and default, so the
         * resulting drawable can still be null if nothing resolves.
         */
        fun errorResult(request: ImageRequest, e: Throwable): ErrorResult {
            // Missing request data prefers the fallback drawable before the error drawable.
            val drawable = if (e is NullRequestDataException) {
                DrawableUtils.resolveDrawable(
                    request,
                    request.fallbackResId,
                    request.fallbackDrawable,
                    request.defaults.fallback
                )
                    ?: DrawableUtils.resolveDrawable(
                        request,
                        request.errorResId,
                        request.errorDrawable,
                        request.defaults.error
                    )
            } else {
                DrawableUtils.resolveDrawable(
                    request,
                    request.errorResId,
                    request.errorDrawable,
                    request.defaults.error
                )
            }
            return ErrorResult(
                drawable = drawable,
                request = request,
                throwable = e
            )
        }

        /**
         * Returns false in only two cases, both for HARDWARE: the request disallows hardware, or
         * the target is a ViewTarget whose view is attached but not hardware accelerated. Every
         * other config passes.
         */
        fun isConfigAllowed(request:ImageRequest,config: Bitmap.Config?): Boolean {
            if (config != Bitmap.Config.HARDWARE) return true
            if (!request.allowHardware) return false
            val target = request.target
            if (target is ViewTarget<*>) {
                val view = target.view
                // isHardwareAccelerated is false for a view not yet attached to a window, so a
                // detached view is allowed rather than rejected.
                return !view.isAttachedToWindow || view.isHardwareAccelerated
            }
            return true
        }
    }
}
