/*
 * Chooses the editor layout from the available width. At 600dp or more, the form and the preview
 * sit side by side. Below that, the preview fills the screen and a bottom bar is overlaid. The
 * caller owns the sheet and picker flags as MutableState, and this code only sets them. The UI
 * state is read through state.value.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto

@Composable
internal fun BoxWithConstraintsScope.InvitationEditorScreenBoxContent(
    language: AppLanguage,
    model: InvitationEditorViewModel,
    state: State<EditorUiState>,
    showEditSheet: MutableState<Boolean>,
    mapPickerFieldKey: MutableState<String?>,
    reopenPublishReviewAfterMap: MutableState<Boolean>,
    showPublishReview: MutableState<Boolean>,
    showMapLocationPicker: MutableState<Boolean>,
    purchaseMusic: MutableState<BackgroundMusicItemDto?>,
) {
    // The comparison is inclusive, so a width of exactly 600dp already takes the two-pane branch.
    val isWide = maxWidth >= 600.dp
    val formMaxWidth = 380.dp
    if (isWide) {
        Row(
            Modifier.fillMaxSize(),
            Arrangement.Start,
            Alignment.Top,
        ) {
            // The form gets 42% of the outer BoxWithConstraintsScope width, capped at
            // formMaxWidth. For example, 800dp gives 336dp, while 1000dp gives 420dp and is capped
            // to 380dp.
            val sideWidth = minOf(formMaxWidth, this@InvitationEditorScreenBoxContent.maxWidth * 0.42f)
            // The map callback first clears showEditSheet, then calls openMapLocationPicker with
            // the caller's flags and the requested field key.
            EditorFormPanel(
                state = state.value,
                language = language,
                model = model,
                onMusicStoreClick = { purchaseMusic.value = it },
                onRefreshCatalog = { model.load(language) },
                onOpenMapLocationPicker = { fieldKey ->
                    showEditSheet.value = false
                    openMapLocationPicker(
                        mapPickerFieldKey, reopenPublishReviewAfterMap, showPublishReview, showMapLocationPicker, false, fieldKey,
                    )
                },
                modifier = Modifier.width(sideWidth).fillMaxHeight(),
            )
            VerticalDivider(
                modifier = Modifier.fillMaxHeight(),
            )
            // weight(1f) gives the preview all the width left after the form and the divider.
            EditorPreviewPanel(
                url = state.value.previewUrl,
                isLoading = state.value.isLoading,
                language = language,
                modifier = Modifier.weight(1f).fillMaxHeight(),
            )
        }
    } else {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            EditorPreviewPanel(
                url = state.value.previewUrl,
                isLoading = state.value.isLoading,
                language = language,
                modifier = Modifier.fillMaxSize(),
            )
            // hasUnsavedChanges is called directly during composition and is not remembered, so
            // each recomposition of this branch reads it afresh. Tapping the bar opens the sheet
            // by setting showEditSheet.
            val hasDraft = model.hasUnsavedChanges()
            EditorPhoneBottomBar(
                hasUnsavedChanges = hasDraft,
                language = language,
                onOpenEditSheet = { showEditSheet.value = true },
                modifier = Modifier
                    .align(Alignment.BottomCenter),
            )
        }
    }
}
