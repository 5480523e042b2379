/*
 * Decodes, resizes, crops and encodes bitmaps for an image editor and for uploads, with no state
 * of its own. The geometry helpers (cropFrameSize, initialCropState, displaySize, zoomRange,
 * clampOffset) work in view units and produce a crop frame plus the image's offset and displayed
 * size inside it. exportManualCrop maps those same values onto an output bitmap, so its arguments
 * must come from those helpers. The upload path runs decode, then downscale, then JPEG or PNG
 * bytes. prepareCarouselUploadBytes recycles the bitmap it is given, while compressPng leaves the
 * caller's bitmap alive.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt
import tech.brarerix.tekliname.core.models.EditorImageContainerSize
import tech.brarerix.tekliname.core.models.EditorImageFitMode

object EditorImageProcessor {
    const val CAROUSEL_MAX_EDGE = 2048
    const val PHOTO_WALL_MAX_EDGE = 2048
    const val UPLOAD_JPEG_QUALITY = 88
    /**
     * Carousel and photo wall uploads share the upload JPEG quality, so changing
     * UPLOAD_JPEG_QUALITY changes all three.
     */
    const val CAROUSEL_JPEG_QUALITY = UPLOAD_JPEG_QUALITY
    const val PHOTO_WALL_JPEG_QUALITY = UPLOAD_JPEG_QUALITY
    const val UPLOAD_PNG_MAX_EDGE = 2048

    /**
     * Pins the longer side to CAROUSEL_MAX_EDGE and derives the other side from the container
     * ratio, never below 240 px. For example, ratio 16/9 gives 2048 x 1152 and ratio 0.5 gives
     * 1024 x 2048.
     */
    fun outputSize(container: EditorImageContainerSize): Pair<Int, Int> {
        val ratio = container.aspectRatio
        return if (ratio >= 1f) {
            CAROUSEL_MAX_EDGE to (CAROUSEL_MAX_EDGE / ratio).roundToInt().coerceAtLeast(240)
        } else {
            (CAROUSEL_MAX_EDGE * ratio).roundToInt().coerceAtLeast(240) to CAROUSEL_MAX_EDGE
        }
    }

    /**
     * Fits the largest frame of the container's ratio inside the padded area. When the space is
     * relatively wider than the container, the full height is used, otherwise the full width. For
     * example, 400 x 300 with default padding leaves 372 x 280, and a ratio 1 container gets 280 x
     * 280.
     */
    fun cropFrameSize(
        maxWidth: Float,
        maxHeight: Float,
        container: EditorImageContainerSize,
        horizontalPadding: Float = 14f,
        verticalPadding: Float = 10f,
    ): Pair<Float, Float> {
        // Padding comes off both sides, and the result stays at least 1 so the ratio division
        // below never divides by zero.
        val paddedWidth = (maxWidth - horizontalPadding * 2f).coerceAtLeast(1f)
        val paddedHeight = (maxHeight - verticalPadding * 2f).coerceAtLeast(1f)
        val ratio = container.aspectRatio
        // A non-positive ratio cannot shape a frame, so the whole padded area is returned.
        if (ratio <= 0f) return paddedWidth to paddedHeight
        val availableRatio = paddedWidth / paddedHeight
        return if (availableRatio > ratio) {
            val frameHeight = paddedHeight
            val frameWidth = frameHeight * ratio
            frameWidth to frameHeight
        } else {
            val frameWidth = paddedWidth
            val frameHeight = frameWidth / ratio
            frameWidth to frameHeight
        }
    }

    /**
     * The frame width is the smaller of maxWidth minus padding and 640/750 of maxWidth, and that
     * width becomes the longer edge. For example, maxWidth 750 gives min(718, 640) = 640, so ratio
     * 2 yields 640 x 320 and ratio 0.5 yields 320 x 640.
     */
    fun cropFrameSize(
        maxWidth: Float,
        container: EditorImageContainerSize,
        horizontalPadding: Float = 32f,
    ): Pair<Float, Float> {
        val width = min(maxWidth - horizontalPadding, maxWidth * 640f / 750f)
        val ratio = container.aspectRatio
        // A non-positive ratio falls back to a square frame.
        if (ratio <= 0f) return width to width
        return if (ratio >= 1f) width to (width / ratio) else (width * ratio) to width
    }

    /**
     * Opens the stream twice: the first pass reads only the dimensions, and the second decodes
     * with a power-of-two sample size. Returns null when the first pass yields no positive width
     * and height.
     */
    fun decodeBitmap(context: Context, uri: Uri): Bitmap? {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // Halve the sample size until the long edge fits within 4096 px.
        var sample = 1
        val maxLongEdge = max(bounds.outWidth, bounds.outHeight)
        // For example, a 10000 px long edge goes 10000 > 4096 to sample 2, then 5000 > 4096 to
        // sample 4, then 2500 fits, so it decodes at about 2500 px.
        while (maxLongEdge / sample > 4096) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /**
     * Returns the same instance when the long edge already fits, otherwise a new scaled copy.
     * Callers compare by identity to decide what to recycle. For example, 4000 x 3000 with maxEdge
     * 2048 scales by 0.512 to 2048 x 1536.
     */
    fun downscaleForUpload(source: Bitmap, maxEdge: Int): Bitmap {
        val longEdge = max(source.width, source.height)
        if (longEdge <= maxEdge) return source
        val scale = maxEdge.toFloat() / longEdge.toFloat()
        // Each side is kept at least 1 px so extreme aspect ratios still produce a valid bitmap.
        val width = (source.width * scale).roundToInt().coerceAtLeast(1)
        val height = (source.height * scale).roundToInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(source, width, height, true)
    }

    /**
     * Decodes, downscales to PHOTO_WALL_MAX_EDGE, JPEG-encodes and writes into the cache directory
     * under a name built from the current time in milliseconds. Throws IllegalStateException with
     * cannot_read_image when decoding returns null.
     */
    fun preparePhotoWallUploadFile(context: Context, uri: Uri): File {
        val bitmap = decodeBitmap(context, uri) ?: error("cannot_read_image")
        val scaled = downscaleForUpload(bitmap, PHOTO_WALL_MAX_EDGE)
        // The decoded original is recycled only when a separate scaled copy exists; otherwise
        // scaled is that same bitmap and is still needed for compression.
        if (scaled !== bitmap) bitmap.recycle()
        val bytes = compressJpeg(scaled, PHOTO_WALL_JPEG_QUALITY)
        // Compression is done, so the remaining bitmap is freed before the file write.
        scaled.recycle()
        return File(context.cacheDir, "photo-upload-${System.currentTimeMillis()}.jpg").apply {
            writeBytes(bytes)
        }
    }

    /**
     * Takes ownership of bitmap: it and any scaled copy are recycled in finally, even when
     * compression throws, so the caller must not use it afterward.
     */
    fun prepareCarouselUploadBytes(bitmap: Bitmap): ByteArray {
        val scaled = downscaleForUpload(bitmap, CAROUSEL_MAX_EDGE)
        return try {
            compressJpeg(scaled, CAROUSEL_JPEG_QUALITY)
        } finally {
            if (scaled !== bitmap) scaled.recycle()
            bitmap.recycle()
        }
    }

    /**
     * Draws source into a new ARGB_8888 bitmap sized by constrainedAdaptSize over a transparent or
     * light grey background. AUTO_EXPAND letterboxes the image, and any other strategy besides
     * MANUAL_CROP center-crops it. MANUAL_CROP returns the source instance itself.
     */
    fun adapt(
        source: Bitmap,
        container: EditorImageContainerSize,
        strategy: EditorImageAdaptStrategy,
        preserveTransparency: Boolean = false,
    ): Bitmap {
        if (strategy == EditorImageAdaptStrategy.MANUAL_CROP) return source
        val size = constrainedAdaptSize(container)
        val out = Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
        if (preserveTransparency) {
            canvas.drawColor(Color.TRANSPARENT)
        } else {
            canvas.drawColor(0xFFF5F5F5.toInt())
        }

        val sourceRatio = source.width.toFloat() / source.height.toFloat()
        val targetRatio = size.first.toFloat() / size.second.toFloat()
        val dst = RectF()
        val src = RectF()

        if (strategy == EditorImageAdaptStrategy.AUTO_EXPAND) {
            // Fit the whole source inside the target, letterboxing the rest.
            if (sourceRatio > targetRatio) {
                // For example, a 2000 x 1000 source into a 1000 x 1000 target has sourceRatio 2 >
                // 1, giving height 500 and top 250, with background bands above and below.
                val height = size.first / sourceRatio
                val top = (size.second - height) / 2f
                dst.set(0f, top, size.first.toFloat(), top + height)
            } else {
                val width = size.second * sourceRatio
                val left = (size.first - width) / 2f
                dst.set(left, 0f, left + width, size.second.toFloat())
            }
            src.set(0f, 0f, source.width.toFloat(), source.height.toFloat())
        } else {
            // Center-crop the source to the target ratio.
            if (sourceRatio > targetRatio) {
                // For example, a 2000 x 1000 source into a 1000 x 1000 target gives width 1000 and
                // left 500, so the middle 1000 x 1000 of the source fills the target.
                val width = source.height * targetRatio
                val left = (source.width - width) / 2f
                src.set(left, 0f, left + width, source.height.toFloat())
            } else {
                val height = source.width / targetRatio
                val top = (source.height - height) / 2f
                src.set(0f, top, source.width.toFloat(), top + height)
            }
            dst.set(0f, 0f, size.first.toFloat(), size.second.toFloat())
        }

        // Source bounds are rounded to whole pixels and clamped into the bitmap so drawBitmap
        // reads only inside the source.
        val srcRect = Rect(
            src.left.roundToInt().coerceAtLeast(0),
            src.top.roundToInt().coerceAtLeast(0),
            src.right.roundToInt().coerceAtMost(source.width),
            src.bottom.roundToInt().coerceAtMost(source.height),
        )
        canvas.drawBitmap(source, srcRect, dst, paint)
        return out
    }

    fun compressJpeg(bitmap: Bitmap, quality: Int = UPLOAD_JPEG_QUALITY): ByteArray {
        val output = ByteArrayOutputStream()
        // Quality is clamped to 1..100 before encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality.coerceIn(1, 100), output)
        return output.toByteArray()
    }

    /**
     * A bitmap whose config has alpha may still be fully opaque, so pixels are sampled and the
     * first one with alpha below 255 counts as transparency. Stepping by 1/32 of each side checks
     * about 1024 pixels, and transparency lying only between sample points is not detected.
     */
    fun imageHasAlpha(bitmap: Bitmap): Boolean {
        if (!bitmap.hasAlpha()) return false
        // Sample roughly a 32x32 grid of pixels.
        val stepX = (bitmap.width / 32).coerceAtLeast(1)
        val stepY = (bitmap.height / 32).coerceAtLeast(1)
        for (y in 0 until bitmap.height step stepY) {
            for (x in 0 until bitmap.width step stepX) {
                if (Color.alpha(bitmap.getPixel(x, y)) < 255) return true
            }
        }
        return false
    }

    /**
     * Picks PNG when transparency is requested or detected, otherwise JPEG at the default quality.
     * The PNG path downscales to UPLOAD_PNG_MAX_EDGE, while the JPEG path encodes the bitmap at
     * its current size.
     */
    fun uploadData(
        bitmap: Bitmap,
        preferTransparency: Boolean = false,
    ): EditorImageUploadFile {
        return if (preferTransparency || imageHasAlpha(bitmap)) {
            EditorImageUploadFile(compressPng(bitmap), "image.png", "image/png")
        } else {
            EditorImageUploadFile(compressJpeg(bitmap), "image.jpg", "image/jpeg")
        }
    }

    /**
     * Only the temporary scaled copy is recycled, so the caller keeps ownership of bitmap.
     */
    fun compressPng(bitmap: Bitmap, maxEdge: Int = UPLOAD_PNG_MAX_EDGE): ByteArray {
        val scaled = downscaleForUpload(bitmap, maxEdge)
        return try {
            val output = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.PNG, 100, output)
            output.toByteArray()
        } finally {
            if (scaled !== bitmap) scaled.recycle()
        }
    }

    /**
     * Maps the on-screen crop state into output pixels. The image's displayed rectangle, offset
     * relative to the crop frame, is scaled per axis by output size over crop size, and the canvas
     * clips whatever falls outside. For example, crop 300 x 300, output 1200 x 1200, offset (-30,
     * 0) and display 400 x 300 give ratio 4 and dst (-120, 0, 1480, 1200).
     */
    fun exportManualCrop(
        source: Bitmap,
        originWidth: Float,
        originHeight: Float,
        displayWidth: Float,
        displayHeight: Float,
        offsetX: Float,
        offsetY: Float,
        cropWidth: Float,
        cropHeight: Float,
        outputWidth: Int,
        outputHeight: Int,
        preserveTransparency: Boolean = false,
    ): Bitmap {
        val out = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
        if (preserveTransparency) {
            canvas.drawColor(Color.TRANSPARENT)
        } else {
            canvas.drawColor(0xFFFFFFFF.toInt())
        }
        // Non-positive crop or display sizes return the blank background rather than dividing by
        // zero.
        if (cropWidth <= 0f || cropHeight <= 0f || displayWidth <= 0f || displayHeight <= 0f) return out
        val ratioX = outputWidth / cropWidth
        val ratioY = outputHeight / cropHeight
        val dst = RectF(
            offsetX * ratioX,
            offsetY * ratioY,
            (offsetX + displayWidth) * ratioX,
            (offsetY + displayHeight) * ratioY,
        )
        canvas.drawBitmap(source, null, dst, paint)
        return out
    }

    /**
     * Scales the image to fit inside the frame (CONTAIN) or fill it (COVER), centers it, and
     * returns offsetX, offsetY and a 100 percent zoom. For example, 1000 x 500 into 300 x 300 with
     * COVER gives scale 0.6, a scaled size of 600 x 300 and offset (-150, 0).
     */
    fun initialCropState(
        originWidth: Float,
        originHeight: Float,
        cropWidth: Float,
        cropHeight: Float,
        fitMode: EditorImageFitMode = EditorImageFitMode.COVER,
    ): Triple<Float, Float, Float> {
        val baseScale = when (fitMode) {
            EditorImageFitMode.CONTAIN -> min(cropWidth / originWidth, cropHeight / originHeight)
            EditorImageFitMode.COVER -> max(cropWidth / originWidth, cropHeight / originHeight)
        }
        val scaledHeight = originHeight * baseScale
        val offsetY = (cropHeight - scaledHeight) / 2f
        val offsetX = (cropWidth - originWidth * baseScale) / 2f
        return Triple(offsetX, offsetY, 100f)
    }

    /**
     * Uses the same base scale as initialCropState times zoomPercent / 100, so at 100 it matches
     * the initial fit. For example, the 1000 x 500 COVER case at 150 gives 900 x 450.
     */
    fun displaySize(
        originWidth: Float,
        originHeight: Float,
        cropWidth: Float,
        cropHeight: Float,
        zoomPercent: Float,
        fitMode: EditorImageFitMode = EditorImageFitMode.COVER,
    ): Pair<Float, Float> {
        val baseScale = when (fitMode) {
            EditorImageFitMode.CONTAIN -> min(cropWidth / originWidth, cropHeight / originHeight)
            EditorImageFitMode.COVER -> max(cropWidth / originWidth, cropHeight / originHeight)
        }
        val scale = baseScale * (zoomPercent / 100f)
        return originWidth * scale to originHeight * scale
    }

    /**
     * CONTAIN may zoom below 100 percent to shrink the image inside the frame. COVER starts at
     * 100, the scale at which the image just fills the frame.
     */
    fun zoomRange(fitMode: EditorImageFitMode): ClosedFloatingPointRange<Float> = when (fitMode) {
        EditorImageFitMode.CONTAIN -> 50f..300f
        EditorImageFitMode.COVER -> 100f..300f
    }

    /**
     * Offsets are the image's top-left corner relative to the crop frame. CONTAIN keeps a smaller
     * image fully inside the frame and keeps a larger one covering it. COVER allows only offsets
     * from crop minus display up to 0, so no gap opens at any edge while the image is at least as
     * large as the frame.
     */
    fun clampOffset(
        displayWidth: Float,
        displayHeight: Float,
        offsetX: Float,
        offsetY: Float,
        cropWidth: Float,
        cropHeight: Float,
        fitMode: EditorImageFitMode = EditorImageFitMode.COVER,
    ): Pair<Float, Float> {
        return when (fitMode) {
            EditorImageFitMode.CONTAIN -> {
                val outX = if (displayWidth <= cropWidth) {
                    // For example, a display width of 200 in a 300 frame clamps the offset to
                    // 0..100.
                    offsetX.coerceIn(0f, cropWidth - displayWidth)
                } else {
                    offsetX.coerceIn(cropWidth - displayWidth, 0f)
                }
                val outY = if (displayHeight <= cropHeight) {
                    offsetY.coerceIn(0f, cropHeight - displayHeight)
                } else {
                    offsetY.coerceIn(cropHeight - displayHeight, 0f)
                }
                outX to outY
            }

            EditorImageFitMode.COVER -> {
                // Taking min with 0 keeps the range valid when the image is smaller than the
                // frame, which pins the offset to 0.
                val minX = min(0f, cropWidth - displayWidth)
                val minY = min(0f, cropHeight - displayHeight)
                offsetX.coerceIn(minX, 0f) to offsetY.coerceIn(minY, 0f)
            }
        }
    }

    // Keeps each edge within 2048 px and the total area within 2048 * 2048 px.
    private fun constrainedAdaptSize(container: EditorImageContainerSize): Pair<Int, Int> {
        // Each side is rounded and kept at least 100. When a limit is exceeded, the smaller of the
        // edge and area scale factors applies to both sides. For example, 4096 x 1024 gives edge
        // scale 0.5 and area scale 1.0, so the result is 2048 x 512.
        var width = container.width.roundToInt().toFloat().coerceAtLeast(100f)
        var height = container.height.roundToInt().toFloat().coerceAtLeast(100f)
        if (width <= 2048f && height <= 2048f && width * height <= 4_194_304f) {
            return width.roundToInt() to height.roundToInt()
        }
        val scaleByEdge = min(2048f / width, 2048f / height)
        val scaleByArea = sqrt(4_194_304f / (width * height))
        val scale = min(scaleByEdge, scaleByArea)
        // Rounding and the 100 px floor run again after scaling, so the narrow side of a very thin
        // container is raised back to 100.
        width = (width * scale).roundToInt().toFloat().coerceAtLeast(100f)
        height = (height * scale).roundToInt().toFloat().coerceAtLeast(100f)
        return width.roundToInt() to height.roundToInt()
    }
}
