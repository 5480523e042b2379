/*
 * Loads and shows an image from a URL with Coil, clipped to rounded corners, and shows a
 * placeholder when no URL is usable, while the image loads, or when loading fails. Both URLs are
 * trimmed, and blank ones count as absent. The fallback is requested only when the primary URL is
 * absent, not after a failed load. One private placeholder serves all three cases and is either a
 * flat color or a bundled drawable.
 */
package tech.brarerix.tekliname.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import tech.brarerix.tekliname.R

@Composable
fun RemoteImage(
    url: String?,
    modifier: Modifier = Modifier,
    cornerRadius: Int = 12,
    fallbackUrl: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
    placeholderColor: Color? = null,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val shape = RoundedCornerShape(cornerRadius.dp)
    // Whitespace-only input such as "  " becomes null, so it counts as absent.
    val primaryUrl = url?.trim()?.takeIf { it.isNotEmpty() }
    val secondaryUrl = fallbackUrl?.trim()?.takeIf { it.isNotEmpty() }

    if (primaryUrl.isNullOrBlank() && secondaryUrl.isNullOrBlank()) {
        // Uses the same rounded clip as a loaded image, so the shape stays the same when no
        // request is made.
        ImagePlaceholder(modifier = modifier.clip(shape), color = placeholderColor)
        return
    }

    // With url "a" and fallbackUrl "b", only "a" is requested. Hardware bitmaps are disabled, and
    // both memory and disk caching are enabled.
    val request = ImageRequest.Builder(context)
        .data(primaryUrl ?: secondaryUrl)
        .allowHardware(false)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .build()

    SubcomposeAsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier.clip(shape),
        loading = { ImagePlaceholder(modifier = Modifier.fillMaxSize(), color = placeholderColor) },
        error = { ImagePlaceholder(modifier = Modifier.fillMaxSize(), color = placeholderColor) },
        contentScale = contentScale,
    )
}

// Solid color fill when a color is given, otherwise the bundled cover placeholder image.
@Composable
private fun ImagePlaceholder(
    modifier: Modifier = Modifier,
    color: Color? = null,
) {
    // A given color takes precedence over the bundled drawable.
    if (color != null) {
        Box(
            modifier = modifier.fillMaxSize().background(color)
        )
    } else {
        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(id = R.drawable.service_cover_placeholder),
            contentDescription = null,
            modifier = modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
