/*
 * Fills the whole screen with a Material surface and shows HeroCoverSectionBody inside it, passing
 * every argument through unchanged. The pending bitmap and crop-screen flag are the caller's
 * MutableState holders, so the body can read them and write them back.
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

/** Full-screen hero-cover content. */
@Composable
internal fun HeroCoverSectionContent(
    heroContainer: EditorImageContainerSize,
    language: AppLanguage,
    field: EditableFormField,
    onPickImage: (String, ByteArray, String, String) -> Unit,
    pendingBitmap: MutableState<Bitmap?>,
    showCropScreen: MutableState<Boolean>,
) {
    // Because the body gets the holders themselves rather than their values, its writes recompose
    // every other reader of that state.
    Surface(modifier = Modifier.fillMaxSize()) {
        HeroCoverSectionBody(
            heroContainer = heroContainer,
            language = language,
            field = field,
            onPickImage = onPickImage,
            pendingBitmap = pendingBitmap,
            showCropScreen = showCropScreen,
        )
    }
}
