/*
 * Draws the crop screen's top bar: a title, a cancel button and a confirm button, with Uyghur or
 * Chinese labels chosen by isUg. Confirming reads the current crop frame size and offsets from the
 * caller's shared states. It passes them, with the original, display and output sizes, to
 * EditorImageProcessor.exportManualCrop and hands the resulting bitmap to onConfirm. Both buttons
 * are disabled while isCutoutRunning is true, so neither cancel nor export can run during a
 * background-removal pass.
 */
package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun EditorImageCropTopBarContent(
    isUg: Boolean,
    language: AppLanguage,
    onCancel: () -> Unit,
    isCutoutRunning: MutableState<Boolean>,
    workingBitmap: MutableState<Bitmap>,
    originW: Float,
    originH: Float,
    displayW: Float,
    displayH: Float,
    outputW: Int,
    outputH: Int,
    preservesTransparency: Boolean,
    onConfirm: (Bitmap) -> Unit,
    cropWidthPx: MutableFloatState,
    cropHeightPx: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
) {
    TopAppBar(
        title = {
            ThemedText(
                if (isUg) "رەسىم تەڭشەش" else "调整图片",
                language = language,
            )
        },
        navigationIcon = {
            TextButton(onCancel, enabled = !isCutoutRunning.value) {
                ThemedText(
                    if (isUg) "بىكار" else "取消",
                    language = language,
                )
            }
        },
        actions = {
            TextButton(
                {
                    // Nothing to export while the crop frame has no area
                    if (cropWidthPx.floatValue <= 0.toFloat()) return@TextButton
                    // Height is checked only here and not in enabled, so a frame such as 200 by 0
                    // leaves the button enabled, but tapping it does nothing.
                    if (cropHeightPx.floatValue <= 0.toFloat()) return@TextButton
                    // workingBitmap is read at tap time, so after a cutout replaces it, the export
                    // crops the cutout result rather than the original image.
                    val finalBitmap = EditorImageProcessor.exportManualCrop(workingBitmap.value, originW, originH, displayW, displayH, offsetX.floatValue, offsetY.floatValue, cropWidthPx.floatValue, cropHeightPx.floatValue, outputW, outputH, preservesTransparency)
                    onConfirm(finalBitmap)
                },
                enabled = !isCutoutRunning.value && cropWidthPx.floatValue > 0.toFloat(),
            ) {
                ThemedText(
                    if (isUg) "جەزملەش" else "完成",
                    language = language,
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Black.copy(0.92.toFloat()),
            navigationIconContentColor = Color.White,
            titleContentColor = Color.White,
            actionIconContentColor = Color.White,
        ),
    )
}
