/*
 * Draws the top bar's action buttons from the current EditorUiState. A published invitation gets
 * Share, which raises showShare, and View public, which calls onViewPublic with invitationId. An
 * unpublished one gets Publish, which opens the review only after the view model's check passes.
 * Save is shown in both cases.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

internal class InvitationEditorTopBarActions(
    private val state: State<EditorUiState>,
    private val showShare: MutableState<Boolean>,
    private val invitationId: Int,
    private val onViewPublic: ((Int) -> Unit)?,
    private val vm: InvitationEditorViewModel,
    private val language: AppLanguage,
    private val showPublishReview: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        with(scope) {
            // ── Published state ──────────────────────────────────────────────
            if (state.value.published) {
                // Share
                TextButton(
                    onClick = { showShare.value = true },
                ) {
                    ShareButtonText(language = language)
                }
                // View public page
                TextButton(
                    onClick = { onViewPublic?.invoke(invitationId) },
                ) {
                    ViewPublicButtonText(language = language)
                }
            } else {
                TextButton(
                    onClick = {
                        if (!vm.prepareForPublishReview(language)) return@TextButton
                        vm.refreshPublishLocationDraftFromForm()
                        showPublishReview.value = true
                    },
                    enabled = !state.value.isPublishing &&
                        !state.value.isLoading &&
                        !state.value.isPurchasingTemplate,
                ) {
                    PublishButtonContent(
                        language = language,
                        state = state,
                    )
                }
            }

            // Save is enabled only while neither isSaving nor isLoading is set. Unlike Publish, it
            // ignores isPublishing and isPurchasingTemplate.
            TextButton(
                onClick = { vm.save(language) },
                enabled = !state.value.isSaving && !state.value.isLoading,
            ) {
                SaveButtonContent(language = language, state = state)
            }
        }
    }
}
