/*
 * Reads a local image's EXIF into PhotoWallMetadata and can then add a place name by reverse
 * geocoding its coordinates. The metadata is flattened into upload form fields. extract must run
 * first, because resolveLocationLabel only works from the latitude and longitude extract filled
 * in. Each step returns plain or unchanged metadata instead of throwing when something is missing.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.location.Geocoder
import android.media.ExifInterface
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** What a photo's EXIF tells: when and where it was taken, the camera and the size. */
data class PhotoWallMetadata(
    val capturedAt: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationLabel: String? = null,
    val cameraModel: String? = null,
    val width: Int? = null,
    val height: Int? = null,
) {
    /** The upload's form fields, only for what is known. */
    fun formFields(): Map<String, String> = buildMap {
        // Null fields are left out entirely rather than sent empty. Coordinates alone give just
        // the two location entries.
        capturedAt?.let { put("captured_at", it) }
        latitude?.let { put("latitude", it.toString()) }
        longitude?.let { put("longitude", it.toString()) }
        locationLabel?.let { put("location_label", it) }
        cameraModel?.let { put("camera_model", it) }
        width?.let { put("width", it.toString()) }
        height?.let { put("height", it.toString()) }
    }
}

object PhotoWallMetadataExtractor {
    /**
     * EXIF separates the date parts with colons, so the ISO parser alone cannot read these values.
     */
    private val exifDate = DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss")

    fun extract(context: Context, file: File): PhotoWallMetadata {
        // A file ExifInterface cannot open yields metadata with every field null.
        val exif = runCatching { ExifInterface(file.absolutePath) }.getOrNull() ?: return PhotoWallMetadata()
        // getLatLong fills the array and returns false when GPS tags are absent. Latitude and
        // longitude are therefore both set or both null.
        val latLong = FloatArray(2).takeIf { exif.getLatLong(it) }
        // The original capture time wins over the general DATETIME tag. A value that fails to
        // parse becomes null rather than raw text. LocalDateTime.toString omits zero seconds, so
        // ":00" is dropped.
        val captured = (exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) ?: exif.getAttribute(ExifInterface.TAG_DATETIME))
            ?.let { runCatching { LocalDateTime.parse(it.trim(), exifDate).toString() }.getOrNull() }
        // A width or height of 0 (the default for a missing tag) becomes null, and so does a blank
        // camera model.
        return PhotoWallMetadata(
            capturedAt = captured,
            latitude = latLong?.get(0)?.toDouble(),
            longitude = latLong?.get(1)?.toDouble(),
            cameraModel = exif.getAttribute(ExifInterface.TAG_MODEL)?.trim()?.takeIf { it.isNotEmpty() },
            width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0).takeIf { it > 0 },
            height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0).takeIf { it > 0 },
        )
    }

    /** Adds a place name for the photo's coordinates when the geocoder finds one. */
    @Suppress("DEPRECATION")
    fun resolveLocationLabel(context: Context, metadata: PhotoWallMetadata): PhotoWallMetadata {
        val lat = metadata.latitude ?: return metadata
        val lng = metadata.longitude ?: return metadata
        // Without a geocoder backend, the metadata comes back unchanged.
        if (!Geocoder.isPresent()) return metadata
        // getFromLocation runs synchronously and asks for at most one address. An exception and an
        // empty list both leave the metadata unchanged.
        val address = runCatching { Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1) }
            .getOrNull()?.firstOrNull() ?: return metadata
        // Parts are ordered locality, subLocality, thoroughfare, with blanks dropped and repeats
        // removed. Equal locality and subLocality appear once.
        val label = listOfNotNull(address.locality, address.subLocality, address.thoroughfare)
            .filter { it.isNotBlank() }.distinct().joinToString(" ")
        // If no usable part remains, locationLabel is not set.
        return if (label.isBlank()) metadata else metadata.copy(locationLabel = label)
    }
}
