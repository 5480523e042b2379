package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Top bar actions for the invitations list: a toggle that selects or clears all deletable ids, and
 * a batch-delete button. It reads selectedIds and uiState while composing, so a change to either
 * recomposes this row.
 */
internal class MyInvitationsTopBarActions(
    private val deletableIds: Set<Int>,
    private val selectedIds: MutableState<Set<Int>>,
    private val language: AppLanguage,
    private val pendingBatchDelete: MutableState<Boolean>,
    private val uiState: State<MyInvitationsUiState>,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        topAppBarScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // The body is skipped only when the caller reports unchanged arguments and the composer
        // allows skipping. Any other bit pattern runs the full body.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and trace end each check isTraceInProgress, so they stay paired whether
            // or not tracing is active.
            if (isTraceInProgress()) {
                traceEventStart(
                    -605492583,
                    changed,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous> (MyInvitationsScreen.kt:673)"
                )
            }
            // This replace group wraps the remembered toggle so its slot lines up on every
            // recomposition. The start and end calls must stay paired.
            composer.startReplaceGroup(-1642992859)
            val idsChanged = composer.changedInstance(deletableIds)
            val ids = deletableIds
            val selection = selectedIds
            val rememberedToggle = composer.rememberedValue()
            // The toggle is rebuilt when a different deletableIds instance arrives, judged by
            // identity rather than contents. Only sizes decide the toggle: with 3 deletable ids, 3
            // selected clears the selection and 2 selected becomes all 3.
            val toggleAll = if (idsChanged || rememberedToggle === Composer.Empty) {
                // Selects every deletable invitation, or clears the selection when all are already selected
                val onToggle = {
                    val all = selection.value.size == ids.size
                    selection.value = if (all) emptySet() else ids
                    Unit
                }
                composer.updateRememberedValue(onToggle)
                onToggle
            } else {
                rememberedToggle
            }
            composer.endReplaceGroup()
            // Disabled when nothing is deletable. With an empty set, 0 selected equals 0 ids, so a
            // tap would only reset the selection to empty.
            TextButton(
                onClick = toggleAll as () -> Unit,
                modifier = null,
                enabled = deletableIds.isNotEmpty(),
                shape = null,
                colors = null,
                elevation = null,
                border = null,
                contentPadding = null,
                interactionSource = null,
                content = rememberComposableLambda(
                    -1717351466,
                    true,
                    { _: RowScope, labelComposer: Composer, labelChanged: Int ->
                        if (labelChanged and 0x11 == 16 && labelComposer.skipping) {
                            labelComposer.skipToGroupEnd()
                        } else {
                            if (isTraceInProgress()) {
                                traceEventStart(
                                    -1717351466,
                                    labelChanged,
                                    -1,
                                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:677)"
                                )
                            }
                            L10nText(
                                stringResId = R.string.invitations_create,
                                formatArgs = emptyArray<Any>(),
                                text = null,
                                language = language,
                                modifier = null,
                                gameLogEnglish = null,
                                tooltip = null,
                                id = null,
                                style = null,
                                maxLines = 0,
                                overflow = 0,
                                composer = labelComposer,
                                changed = 0,
                                mask1 = 0,
                                mask0 = 2036
                            )
                            if (isTraceInProgress()) {
                                traceEventEnd()
                            }
                        }
                    },
                    composer,
                    54
                ) as Function3<RowScope, Composer, Int, Unit>,
                composer,
                805306368,
                506
            )
            composer.startReplaceGroup(-1642975235)
            val pendingDelete = pendingBatchDelete
            val rememberedRequest = composer.rememberedValue()
            // Remembered with no key, so the lambda from the first composition keeps writing to
            // the pendingBatchDelete state it captured then.
            val requestDelete = if (rememberedRequest === Composer.Empty) {
                // Marks a batch delete of the selection as pending
                val onRequest = {
                    pendingDelete.value = true
                    Unit
                }
                composer.updateRememberedValue(onRequest)
                onRequest
            } else {
                rememberedRequest
            }
            composer.endReplaceGroup()
            // Enabled only when the selection is non-empty and no batch delete is running, so a
            // second request cannot be raised during one. A tap only sets the pending flag.
            IconButton(
                onClick = requestDelete as () -> Unit,
                modifier = null,
                enabled = !selectedIds.value.isEmpty() && !uiState.value.isBatchDeleting,
                colors = null,
                interactionSource = null,
                content = `ComposableSingletons$MyInvitationsScreenKt`.`lambda-2`,
                composer,
                196614,
                26
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
