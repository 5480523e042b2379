/*
 * Shows a poster image in a full-width box whose height comes from the image's own aspect ratio,
 * with a placeholder icon while loading, on error or without a source. A LaunchedEffect picks the
 * active source and, unless the ratio is locked, measures the image on the IO dispatcher through
 * loadAspectRatio. That function first reads only the header bounds with readBoundsFromUrl, then
 * falls back to a full Coil load. The effect and the error slot share the activeUrl, triedFallback
 * and aspectRatio state, so a failed primary url swaps once to fallbackUrl.
 */
package tech.brarerix.tekliname.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.ImageLoader
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.SuccessResult
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun PosterImage(
    url: String?,
    modifier: Modifier = Modifier,
    fallbackUrl: String? = null,
    cornerRadius: Int = 0,
    placeholderAspectRatio: Float = 9f / 16f,
    lockAspectRatio: Boolean = false,
) {
    val context = LocalContext.current
    val shape = RoundedCornerShape(cornerRadius.dp)
    // Keyed so the ratio falls back to the placeholder whenever the url, fallback or lock changes,
    // until a new measurement arrives.
    var aspectRatio by remember(url, fallbackUrl, lockAspectRatio) {
        mutableFloatStateOf(placeholderAspectRatio)
    }
    var activeUrl by remember(url, fallbackUrl) {
        // A blank url counts as absent, so url "" with fallback "b" starts on "b".
        mutableStateOf(url?.takeIf(String::isNotBlank) ?: fallbackUrl)
    }
    // Limits the error slot to one switch per url pair, so a failing fallback does not keep
    // swapping sources.
    var triedFallback by remember(url, fallbackUrl) { mutableStateOf(false) }

    // Reset the displayed source whenever a new url/fallback arrives, then measure the
    // image's aspect ratio unless it is locked to the placeholder ratio.
    LaunchedEffect(url, fallbackUrl, lockAspectRatio) {
        activeUrl = url?.takeIf(String::isNotBlank) ?: fallbackUrl
        triedFallback = false
        if (lockAspectRatio) {
            aspectRatio = placeholderAspectRatio
            return@LaunchedEffect
        }
        // Copied to a local so the null check smart-casts and the IO call sees a fixed value.
        val probe = activeUrl
        if (probe.isNullOrBlank()) {
            aspectRatio = placeholderAspectRatio
            return@LaunchedEffect
        }
        val ratio = withContext(Dispatchers.IO) {
            loadAspectRatio(Coil.imageLoader(context), context, probe)
        }
        // A null or non-positive ratio keeps the current value, e.g. the default 9/16 = 0.5625.
        if (ratio != null && ratio > 0f) {
            aspectRatio = ratio
        }
    }

    if (activeUrl.isNullOrBlank()) {
        PosterPlaceholder(
            modifier = modifier.fillMaxWidth().aspectRatio(aspectRatio).clip(shape),
        )
        return
    }

    // The url string itself is used as the memory and disk cache key, and hardware bitmaps are
    // disabled.
    val request = ImageRequest.Builder(context)
        .data(activeUrl)
        .crossfade(true)
        .allowHardware(false)
        .memoryCacheKey(activeUrl)
        .diskCacheKey(activeUrl)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .build()

    SubcomposeAsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier.fillMaxWidth().aspectRatio(aspectRatio).clip(shape),
        loading = { PosterPlaceholder(Modifier.fillMaxWidth().aspectRatio(aspectRatio)) },
        error = {
            // Switch to the fallback once when the primary url fails to load.
            if (!triedFallback && !fallbackUrl.isNullOrBlank() && fallbackUrl != url) {
                triedFallback = true
                activeUrl = fallbackUrl
            }
            PosterPlaceholder(Modifier.fillMaxWidth().aspectRatio(aspectRatio))
        },
        // Anchor at the top; locked boxes crop to fill, others fit the whole image.
        alignment = Alignment.TopCenter,
        contentScale = if (lockAspectRatio) ContentScale.Crop else ContentScale.Fit,
    )
}

/**
 * Uses the caller's modifier for size and draws a centred image icon on the surfaceVariant colour.
 */
@Composable
private fun PosterPlaceholder(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Default.Image,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Returns width divided by height, e.g. 1000x1500 gives about 0.667, or null when neither path
 * yields positive sizes.
 */
private suspend fun loadAspectRatio(imageLoader: ImageLoader, context: android.content.Context, url: String): Float? {
    readBoundsFromUrl(url)?.let { return it }
    val request = ImageRequest.Builder(context)
        .data(url)
        .allowHardware(false)
        .build()
    // Suspends until Coil finishes; any result that is not a SuccessResult gives null.
    val result = imageLoader.execute(request)
    return if (result is SuccessResult) {
        val width = result.drawable.intrinsicWidth
        val height = result.drawable.intrinsicHeight
        if (width > 0 && height > 0) width.toFloat() / height.toFloat() else null
    } else {
        null
    }
}

/**
 * With inJustDecodeBounds only the header is read, so no bitmap is allocated; http and https urls
 * are streamed, and anything else is parsed as a Uri and read by file path.
 */
private fun readBoundsFromUrl(url: String): Float? {
    return runCatching {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (url.startsWith("http", ignoreCase = true)) {
            URL(url).openStream().use { input ->
                BitmapFactory.decodeStream(input, null, options)
            }
        } else {
            BitmapFactory.decodeFile(Uri.parse(url).path, options)
        }
        // BitmapFactory leaves outWidth at -1 when decoding fails, so that case returns null;
        // runCatching turns any thrown error into null too.
        if (options.outWidth > 0 && options.outHeight > 0) {
            options.outWidth.toFloat() / options.outHeight.toFloat()
        } else {
            null
        }
    }.getOrNull()
}
