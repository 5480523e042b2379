/*
 * Shows a full-screen dialog where the user pans and pinch-zooms a bitmap behind a fixed crop
 * frame of the requested aspect ratio, then returns the framed area as JPEG bytes. The composable
 * keeps the gesture state (scale and offsets) and also copies the frame and fill sizes it computes
 * during layout into state. This lets the Done button pass them to cropBitmapToAspect, which
 * converts those screen-pixel values back into bitmap pixels. drawScaledImage draws the image with
 * the same centre, offset and scale on every frame, so what the user sees matches what gets
 * cropped.
 */
package tech.brarerix.tekliname.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.io.ByteArrayOutputStream
import kotlin.math.abs

@Composable
fun AspectImageCropDialog(
    bitmap: android.graphics.Bitmap,
    aspectRatio: Float,
    title: String = "裁切图片",
    onDismiss: () -> Unit,
    onCropped: (ByteArray) -> Unit
) {
    // Gesture state shared by the canvas drawing and the Done handler. The offsets are screen
    // pixels of the image centre from the frame centre, and scale is kept between 1 and 4 by the
    // gesture handler.
    var scale by remember { mutableFloatStateOf(1f) }
    var offsetX by remember { mutableFloatStateOf(0f) }
    var offsetY by remember { mutableFloatStateOf(0f) }

    // Keyed on bitmap, so the Compose wrapper is rebuilt only when a different bitmap is passed.
    val imageBitmap = remember(bitmap) { bitmap.asImageBitmap() }
    // Ratios within 0.05 of 1 or of TekliImageCropAspect.ID_CARD get their own hint text; any
    // other ratio gets the generic one.
    val hint = if (abs(aspectRatio - 1f) < 0.05f) {
        "裁切比例 1:1（头像）"
    } else if (abs(aspectRatio - TekliImageCropAspect.ID_CARD) < 0.05f) {
        "裁切比例 身份证"
    } else {
        "固定比例裁切"
    }

    // These hold the last layout's frame and fill sizes so the Done button, which sits outside
    // BoxWithConstraints, can read them; they stay at 1 until the first layout runs.
    var frameW by remember { mutableFloatStateOf(1f) }
    var frameH by remember { mutableFloatStateOf(1f) }
    var baseFillW by remember { mutableFloatStateOf(1f) }
    var baseFillH by remember { mutableFloatStateOf(1f) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(
                    onClick = onDismiss,
                    content = { Text("取消", color = Color.White) }
                )
                Spacer(Modifier.weight(1f))
                Text(title, color = Color.White, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.weight(1f))
                TextButton(
                    onClick = {
                        val bytes = cropBitmapToAspect(
                            bitmap = bitmap,
                            aspectRatio = aspectRatio,
                            scale = scale,
                            offsetX = offsetX,
                            offsetY = offsetY,
                            baseFillW = baseFillW,
                            baseFillH = baseFillH,
                            frameW = frameW,
                            frameH = frameH
                        )
                        onCropped(bytes)
                    },
                    content = { Text("完成", color = Color.White) }
                )
            }
            Text(
                text = hint,
                modifier = Modifier.padding(bottom = 8.dp),
                color = Color.White.copy(alpha = 0.85f),
                style = MaterialTheme.typography.bodySmall
            )

            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // constraints are in pixels, so every size derived below is in the same units as
                // the gesture pan values.
                val screenWidthPx = constraints.maxWidth.toFloat()
                val screenHeightPx = constraints.maxHeight.toFloat()
                // Fit the frame to 92% of the width, then shrink it to 92% of the height if
                // needed. For example, a 1000x1600 px area with ratio 1 gives a 920x920 frame,
                // because 920 is below the height limit of 1472.
                var cropWPx = screenWidthPx * 0.92f
                var cropHPx = cropWPx / aspectRatio
                val maxHeight = screenHeightPx * 0.92f
                if (cropHPx > maxHeight) {
                    cropHPx = maxHeight
                    cropWPx = cropHPx * aspectRatio
                }
                val imageAspect = bitmap.width.toFloat() / bitmap.height.toFloat()
                val fillW: Float
                val fillH: Float
                // Cover-fit: the image is sized so it fills the frame on its tighter axis and
                // overflows on the other. A 4000x3000 bitmap (aspect 1.33) in a 920x920 frame gets
                // fillH 920 and fillW about 1226.7.
                if (imageAspect > aspectRatio) {
                    fillH = cropHPx
                    fillW = cropHPx * imageAspect
                } else {
                    fillW = cropWPx
                    fillH = cropWPx / imageAspect
                }
                frameW = cropWPx
                frameH = cropHPx
                baseFillW = fillW
                baseFillH = fillH

                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(fillW, fillH, cropWPx, cropHPx) {
                            detectTransformGestures { _, pan, zoomChange, _ ->
                                scale = (scale * zoomChange).coerceIn(1f, 4f)
                                var ox = offsetX + pan.x
                                var oy = offsetY + pan.y
                                val scaledW = fillW * scale
                                val scaledH = fillH * scale
                                // Each offset is limited to half the overflow, so the image edge
                                // can never move inside the frame. In the example at scale 1,
                                // maxOx is (1226.7-920)/2 ≈ 153.3 and maxOy is 0.
                                val maxOx = maxOf(0f, (scaledW - cropWPx) / 2f)
                                val maxOy = maxOf(0f, (scaledH - cropHPx) / 2f)
                                offsetX = ox.coerceIn(-maxOx, maxOx)
                                offsetY = oy.coerceIn(-maxOy, maxOy)
                            }
                        }
                ) {
                    val cx = size.width / 2f
                    val cy = size.height / 2f
                    val left = cx - cropWPx / 2f
                    val top = cy - cropHPx / 2f

                    // The full image is drawn, dimmed everywhere by the overlay, then redrawn
                    // clipped to the frame so only the frame area shows undimmed.
                    drawScaledImage(cx, cy, fillW, fillH, offsetX, offsetY, scale, imageBitmap)
                    drawRect(Color.Black.copy(alpha = 0.55f))
                    val cropClipPath = Path().apply {
                        addRect(Rect(Offset(left, top), Size(cropWPx, cropHPx)))
                    }
                    // save/restore limits the clip to the second draw, so the white border after
                    // it is not clipped.
                    drawContext.canvas.save()
                    try {
                        drawContext.transform.clipPath(cropClipPath, ClipOp.Intersect)
                        drawScaledImage(cx, cy, fillW, fillH, offsetX, offsetY, scale, imageBitmap)
                    } finally {
                        drawContext.canvas.restore()
                    }
                    drawRect(
                        color = Color.White.copy(alpha = 0.95f),
                        topLeft = Offset(left, top),
                        size = Size(cropWPx, cropHPx),
                        style = Stroke(width = 2.dp.toPx())
                    )
                }
            }
        }
    }
}

private fun DrawScope.drawScaledImage(
    cx: Float,
    cy: Float,
    baseFillW: Float,
    baseFillH: Float,
    offsetX: Float,
    offsetY: Float,
    scale: Float,
    image: ImageBitmap
) {
    // The destination size is truncated to whole pixels and kept at least 1, so a very small fill
    // still gets a valid size.
    val dw = baseFillW.toInt().coerceAtLeast(1)
    val dh = baseFillH.toInt().coerceAtLeast(1)
    drawContext.canvas.save()
    try {
        // Read bottom-up, these transforms move the image centre to the origin, scale it about
        // that centre, then place it at the frame centre plus the pan offset.
        drawContext.transform.translate(cx + offsetX, cy + offsetY)
        drawContext.transform.scale(scale, scale, pivot = Offset.Zero)
        drawContext.transform.translate(-baseFillW / 2f, -baseFillH / 2f)
        drawImage(
            image = image,
            dstOffset = IntOffset.Zero,
            dstSize = IntSize(dw, dh)
        )
    } finally {
        drawContext.canvas.restore()
    }
}

// Maps the on-screen crop frame back into bitmap pixels, then scales the result so its long side is 1600px.
private fun cropBitmapToAspect(
    bitmap: android.graphics.Bitmap,
    aspectRatio: Float,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
    baseFillW: Float,
    baseFillH: Float,
    frameW: Float,
    frameH: Float
): ByteArray {
    val imgW = bitmap.width.toFloat()
    val imgH = bitmap.height.toFloat()
    val scaledFillW = baseFillW * scale
    val scaledFillH = baseFillH * scale
    // Bitmap pixels per screen pixel of the scaled image; both axes match when the fill keeps the
    // image aspect.
    val scaleX = imgW / scaledFillW
    val scaleY = imgH / scaledFillH
    // The frame's left edge in fill space is half the overflow minus the offset. In the example at
    // scale 1 with no offset: scaleX ≈ 3.26, left = 153.3*3.26 ≈ 500, top 0 and width = height =
    // 3000, giving the centred 3000x3000 square.
    var left = ((scaledFillW - frameW) / 2f - offsetX) * scaleX
    var top = ((scaledFillH - frameH) / 2f - offsetY) * scaleY
    var width = frameW * scaleX
    var height = frameH * scaleY
    // Trims the longer side equally on both ends so the rectangle has exactly aspectRatio; maxOf
    // avoids dividing by a zero height.
    if (width / maxOf(height, 1f) > aspectRatio) {
        val targetW = height * aspectRatio
        left += (width - targetW) / 2f
        width = targetW
    } else {
        val targetH = width / aspectRatio
        top += (height - targetH) / 2f
        height = targetH
    }
    // Shifts the rectangle back inside the bitmap, then caps its size to what remains past left
    // and top.
    left = left.coerceIn(0f, maxOf(0f, imgW - width))
    top = top.coerceIn(0f, maxOf(0f, imgH - height))
    width = width.coerceIn(1f, imgW - left)
    height = height.coerceIn(1f, imgH - top)

    // The float rectangle is truncated to ints and clamped again so createBitmap gets coordinates
    // inside the bitmap and a size of at least 1.
    val cropX = left.toInt().coerceIn(0, bitmap.width - 1)
    val cropY = top.toInt().coerceIn(0, bitmap.height - 1)
    val cropped = android.graphics.Bitmap.createBitmap(
        bitmap,
        cropX,
        cropY,
        width.toInt().coerceIn(1, bitmap.width - cropX),
        height.toInt().coerceIn(1, bitmap.height - cropY)
    )
    val maxDim = 1600
    // The long side of the output is always 1600. For ratio 0.75, h is 1600 and w is 1200; for
    // ratio 2, w is 1600 and h is 800.
    val (outW, outH) = if (aspectRatio >= 1f) {
        val w = maxDim
        val h = (maxDim / aspectRatio).toInt().coerceAtLeast(1)
        w to h
    } else {
        val h = maxDim
        val w = (maxDim * aspectRatio).toInt().coerceAtLeast(1)
        w to h
    }
    val scaled = android.graphics.Bitmap.createScaledBitmap(cropped, outW, outH, true)
    // createScaledBitmap can return the same instance when no resize is needed, so cropped is
    // recycled only if it is a different object.
    if (scaled !== cropped) cropped.recycle()
    val out = ByteArrayOutputStream()
    // Encoded as JPEG at quality 88; the scaled bitmap is recycled once its bytes are in the
    // stream.
    scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, 88, out)
    scaled.recycle()
    return out.toByteArray()
}
