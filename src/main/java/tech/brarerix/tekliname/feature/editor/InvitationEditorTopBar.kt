/*
 * Builds the editor's top app bar as a callable object: the title shows localized editor text, the
 * back icon goes through BackIconButton with the view model and the discard-dialog flag, and the
 * actions slot hands its row to InvitationEditorTopBarActions. The state holders are passed in
 * rather than owned, so any dialog flag set here is seen by every holder of the same MutableState.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

internal class InvitationEditorTopBar(
    private val language: AppLanguage,
    private val vm: InvitationEditorViewModel,
    private val onBack: () -> Unit,
    private val showDiscardDialog: MutableState<Boolean>,
    private val state: State<EditorUiState>,
    private val showShare: MutableState<Boolean>,
    private val showPublishReview: MutableState<Boolean>,
    private val invitationId: Int,
    private val onViewPublic: ((Int) -> Unit)?,
) {
    @Composable
    operator fun invoke() {
        // The actions lambda runs in a RowScope, and passing this lets the action buttons use that
        // scope inside the bar's row.
        TopAppBar(
            title = { EditorTitleText(language) },
            navigationIcon = {
                BackIconButton(
                    vm = vm,
                    onBack = onBack,
                    showDiscardDialog = showDiscardDialog,
                )
            },
            actions = {
                InvitationEditorTopBarActions(
                    state = state,
                    showShare = showShare,
                    invitationId = invitationId,
                    onViewPublic = onViewPublic,
                    vm = vm,
                    language = language,
                    showPublishReview = showPublishReview,
                )(this)
            },
        )
    }
}
