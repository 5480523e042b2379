/*
 * Shows the crop screen full screen for a bitmap that is already pending, using the image field's
 * fit mode and cutout hint. Confirming passes the cropped result to imageFieldSectionUploadBitmap
 * along with the pick callback, the field and both state holders. Cancelling passes the two
 * holders to imageFieldSectionClearPending.
 */
package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.EditableFormField
import tech.brarerix.tekliname.core.models.EditorImageContainerSize

/** Full-screen crop screen for the pending image of an image field. */
@Composable
internal fun ImageFieldSectionContent(
    container: EditorImageContainerSize,
    language: AppLanguage,
    field: EditableFormField,
    onPickImage: (String, ByteArray, String, String) -> Unit,
    pendingBitmap: MutableState<Bitmap?>,
    showCropScreen: MutableState<Boolean>,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // A bitmap must be set before this is composed, because a null value throws here.
        val bitmap = pendingBitmap.value!!
        // The crop screen is told only about the container size, language and two field settings,
        // and each result goes back through one of the two callbacks.
        tech.brarerix.tekliname.feature.editor.EditorImageCropScreen(
            bitmap = bitmap,
            container = container,
            language = language,
            imageFitMode = field.imageFitMode,
            suggestCutout = field.suggestCutout,
            onUsePhoto = { cropped ->
                imageFieldSectionUploadBitmap(onPickImage, field, pendingBitmap, showCropScreen, cropped)
            },
            onCancel = {
                imageFieldSectionClearPending(pendingBitmap, showCropScreen)
            },
        )
    }
}
