/*
 * Builds the display values of one wall photo from a PhotoWallItemDto: a geo: link, capture time
 * text, location text and size text. Each of these returns null when its fields are missing, so
 * the row can be hidden. The file also saves the full image into the shared image collection and
 * shares the photo's link through a chooser. A small icon enum and icon composables sit alongside.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/** A map app link for the photo's place: its coordinates, else its place name. */
internal fun mapsUri(dto: PhotoWallItemDto): Uri? {
    val lat = dto.latitude
    val lng = dto.longitude
    // Coordinates take precedence over the place name. The encoded label goes in parentheses, so
    // 41.0, 29.0 and "Park" give "geo:41.0,29.0?q=41.0,29.0(Park)".
    if (lat != null && lng != null) {
        val label = dto.locationLabel?.takeIf { it.isNotBlank() }?.let { "(${Uri.encode(it)})" }.orEmpty()
        return Uri.parse("geo:$lat,$lng?q=$lat,$lng$label")
    }
    val place = dto.locationLabel?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    // geo:0,0 with a query asks the map app to search by name.
    return Uri.parse("geo:0,0?q=${Uri.encode(place)}")
}

/** The capture time as "yyyy-MM-dd HH:mm", or null when unknown or unreadable. */
internal fun formattedCapturedDate(dto: PhotoWallItemDto): String? {
    val raw = dto.capturedAt?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    // An offset timestamp keeps its local fields and drops the offset; it is not shifted to the
    // device zone. Text that neither parser accepts is returned trimmed, as it is.
    val time = runCatching { OffsetDateTime.parse(raw).toLocalDateTime() }.getOrNull()
        ?: runCatching { LocalDateTime.parse(raw) }.getOrNull()
        ?: return raw
    return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
}

/** The place name, else the coordinates to five places. */
internal fun displayLocationText(dto: PhotoWallItemDto): String? {
    dto.locationLabel?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    val lat = dto.latitude ?: return null
    val lng = dto.longitude ?: return null
    // Five decimals round the coordinates, so 41.008237 becomes 41.00824.
    return "%.5f, %.5f".format(lat, lng)
}

/** "width × height" when both are known. */
internal fun displayDimensionsText(dto: PhotoWallItemDto): String? {
    // Zero or negative sizes count as unknown.
    val w = dto.width?.takeIf { it > 0 } ?: return null
    val h = dto.height?.takeIf { it > 0 } ?: return null
    return "$w × $h"
}

/** Downloads the photo into the device's Pictures/TekliName; the saved item's uri, or null. */
suspend fun saveRemotePhotoToGallery(context: Context, url: String): Uri? = withContext(Dispatchers.IO) {
    // The whole body is read into memory, and use closes the response. A non-success status or a
    // missing body gives null. Network exceptions propagate to the caller.
    val bytes = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) return@withContext null
        response.body?.bytes()
    } ?: return@withContext null
    val resolver = context.contentResolver
    val values = ContentValues().apply {
        // The millisecond timestamp keeps display names distinct between saves.
        put(MediaStore.Images.Media.DISPLAY_NAME, "photo-wall-${System.currentTimeMillis()}.jpg")
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH exists only from Android Q. On older versions the item is stored without
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/TekliName")
        }
    }
    // A null result from insert or openOutputStream makes the function return null.
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext null
    resolver.openOutputStream(uri)?.use { it.write(bytes) } ?: return@withContext null
    uri
}

/**
 * Any exception from the download or the write becomes null.
 */
internal suspend fun savePhotoWallPhotoToDevice(context: Context, dto: PhotoWallItemDto): Uri? =
    runCatching { saveRemotePhotoToGallery(context, dto.fullUrl()) }.getOrNull()

/** Shares the photo's link through the system share sheet. */
internal suspend fun sharePhotoWallPhoto(context: Context, dto: PhotoWallItemDto) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // The caption, when not blank, goes on the first line and the full link on the next.
        putExtra(Intent.EXTRA_TEXT, listOfNotNull(dto.caption?.takeIf { it.isNotBlank() }, dto.fullUrl()).joinToString("\n"))
    }
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The app's own icons by name. */
enum class AppIconAsset(val vector: ImageVector) {
    /**
     * Close is the only entry.
     */
    Close(Icons.Default.Close),
}

/**
 * With the default Color.Unspecified tint, Icon draws the vector with no tint.
 */
@Composable
fun AppIcon(asset: AppIconAsset, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    Icon(asset.vector, contentDescription = contentDescription, modifier = modifier, tint = tint)
}

/**
 * A white trash icon with no content description, held as a composable lambda for slot parameters.
 */
internal val PhotoWallGalleryPreviewIconTrash: @Composable () -> Unit = {
    Icon(Icons.Default.Delete, contentDescription = null, tint = Color.White)
}
