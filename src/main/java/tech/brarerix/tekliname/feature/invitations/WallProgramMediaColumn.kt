/*
 * Renders the media list for one participant from a shared UI state. It reads state.value while
 * composing, so the list updates when the state changes. It shows one of three things: a spinner,
 * an empty-list message, or one row per media item. Each row's button calls back into the view
 * model with the item id and the current language. An item's approval flag decides both whether
 * the hidden caption appears and which action the button offers.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Holds a Compose State rather than a plain value, so each read of state.value inside invoke is
 * tracked and triggers recomposition.
 */
internal class WallProgramMediaColumn(
    val language: AppLanguage,
    val state: State<WallProgramUiState>,
    val model: WallProgramControlViewModel,
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // A null or blank name, such as "  ", shows no name line at all.
            state.value.mediaParticipantName?.takeIf { it.isNotBlank() }?.let { name ->
                WText(text = name, language = language, bold = true)
            }
            // The spinner appears only while loading with no items yet, so a reload over an
            // existing list keeps the rows visible.
            if (state.value.isMediaLoading && state.value.mediaItems.isEmpty()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            } else if (state.value.mediaItems.isEmpty()) {
                // Reached only when not loading and the list is empty.
                WText(
                    text = WallDisplayL10n.programMediaEmpty(language),
                    language = language,
                )
            } else {
                state.value.mediaItems.forEach { media ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Prefers the thumbnail and falls back to the full image URL when the
                        // thumbnail is null.
                        AsyncImage(
                            model = media.thumbnailUrl ?: media.imageUrl,
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                        )
                        // weight(1f) takes the remaining width, which pushes the action button to
                        // the end of the row.
                        Column(modifier = Modifier.weight(1f)) {
                            // A null kind is shown as "image".
                            WText(text = media.mediaKind ?: "image", language = language, style = MaterialTheme.typography.bodySmall)
                            if (media.isApproved == false) {
                                WText(
                                    text = WallDisplayL10n.programMediaHidden(language),
                                    language = language,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.tertiary,
                                )
                            }
                        }
                        // isApproved is nullable, so only an explicit false counts as hidden,
                        // while null and true both get the hide action.
                        if (media.isApproved == false) {
                            // Keyed on model, media and language, so the click lambda keeps the
                            // same instance across recompositions and is rebuilt when any key
                            // changes.
                            val showAction = remember(model, media, language) {
                                { model.showMedia(media.id, language) }
                            }
                            TextButton(onClick = showAction) {
                                WallProgramMediaShowLabel(language)
                            }
                        } else {
                            val hideAction = remember(model, media, language) {
                                { model.hideMedia(media.id, language) }
                            }
                            TextButton(onClick = hideAction) {
                                WallProgramMediaHideLabel(language)
                            }
                        }
                    }
                }
            }
        }
    }
}
