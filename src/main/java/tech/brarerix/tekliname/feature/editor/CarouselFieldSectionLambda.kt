/*
 * Renders a carousel image field as tiles in a flow row, with one tile per image followed by a
 * final add tile. Tapping an image makes it the cover, and each image also has buttons to remove
 * or replace it; the add tile opens a multi-image picker. Content reads the images, upload flag,
 * callbacks and two picker launchers on every composition, and its only write is to the shared
 * replaceIndex. Replacing takes two steps: the tile stores its index in replaceIndex, then
 * launches the single-image picker, so the code that handles that picker's result can tell which
 * slot to overwrite. While isUploading is true, the replace buttons and the add tile are disabled,
 * and the add tile shows a spinner instead of its label.
 */
package tech.brarerix.tekliname.feature.editor

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.CarouselImageItem
import tech.brarerix.tekliname.core.models.EditableFormField

// Flow row content of the carousel field: one tile per image, followed by an "add" tile.
internal class CarouselFieldSectionLambda(
    private val images: List<CarouselImageItem>,
    private val isUploading: Boolean,
    private val multiPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    private val userCoverImage: String,
    private val onSetCoverImage: (String) -> Unit,
    private val language: AppLanguage,
    private val onRemoveCarouselImage: (String, Int) -> Unit,
    private val field: EditableFormField,
    private val replaceIndex: MutableState<Int?>,
    private val replacePicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {

    @Composable
    fun Content(scope: FlowRowScope) {
        // Tiles follow the list order, so idx is the image's position in images; it is passed to
        // remove and stored for replace, and it stays valid only while the caller's list keeps
        // that order.
        images.forEachIndexed { idx, item ->
            key(item.src) {
                // The cover is matched by exact string equality with src, so at most the tiles
                // whose src equals userCoverImage show the badge; if no src matches, every tile
                // shows the set-cover hint.
                val isCover = userCoverImage == item.src
                // The whole tile is the click target for choosing the cover, and tapping the
                // current cover calls onSetCoverImage again with the same src.
                Box(
                    modifier = Modifier
                        .size(width = 100.dp, height = 90.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { onSetCoverImage(item.src) },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The stored src goes through MediaUrl.absolute before loading, and Crop fills
                    // the fixed 100 by 90 dp tile whatever the image's aspect ratio.
                    AsyncImage(
                        model = MediaUrl.absolute(item.src),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // The cover tile gets a primary-coloured badge at the bottom left; other tiles
                    // get a translucent black hint centred at the bottom instead.
                    if (isCover) {
                        Text(
                            text = WeddingPlanStringRes.get(R.string.editor_cover_badge, language),
                            modifier = Modifier
                                .align(Alignment.BottomStart)
                                .padding(4.dp)
                                .background(
                                    MaterialTheme.colorScheme.primary.copy(alpha = 0.92f),
                                    RoundedCornerShape(6.dp),
                                )
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    } else {
                        // maxLines = 1 keeps the hint from wrapping inside the narrow 100 dp tile.
                        Text(
                            text = WeddingPlanStringRes.get(R.string.editor_set_cover, language),
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(4.dp)
                                .background(
                                    Color.Black.copy(alpha = 0.62f),
                                    RoundedCornerShape(6.dp),
                                )
                                .padding(horizontal = 6.dp, vertical = 3.dp),
                            color = Color.White,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                    // Removal identifies the image by field key and index, not by src, and this
                    // button stays enabled during uploads, unlike replace and add.
                    IconButton(
                        onClick = { onRemoveCarouselImage(field.key, idx) },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(28.dp),
                    ) {
                        CarouselRemoveIcon(language)
                    }
                    // replaceIndex is assigned before launch, so the value is already in place
                    // when the picker's result arrives for the replacePicker handler.
                    IconButton(
                        onClick = {
                            replaceIndex.value = idx
                            replacePicker.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        },
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .size(28.dp),
                        enabled = !isUploading,
                    ) {
                        CarouselReplaceIcon(language)
                    }
                }
            }
        }
        // The add tile has the same size and corner radius as the image tiles so it lines up with
        // them in the flow row, and it always comes after the last image.
        Row(
            modifier = Modifier
                .size(width = 100.dp, height = 90.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(fieldBg)
                .clickable(enabled = !isUploading) {
                    // The multi picker yields a List<Uri>, and ImageOnly restricts the selection
                    // to images.
                    multiPicker.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // During an upload the tile shows only the spinner, and because it is also not
            // clickable, a second batch cannot start until isUploading becomes false.
            if (isUploading) {
                CircularProgressIndicator(modifier = Modifier.height(20.dp))
            } else {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The plus sign sits above the localized add label, both centred in the
                    // column.
                    Text("＋", style = MaterialTheme.typography.titleMedium)
                    Text(
                        WeddingPlanStringRes.get(R.string.editor_add, language),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
