/*
 * Wraps the invitation section as a lazy-list item, forwarding the plan, language, sync flag and
 * three callbacks to InvitationSection.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto

internal class BoardContentInvitationItem(
    private val plan: WeddingPlanDetailDto,
    private val language: AppLanguage,
    private val isSyncing: Boolean,
    private val onPickTemplate: () -> Unit,
    private val onOpenEditor: (Int) -> Unit,
    private val onSyncInvitation: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Arguments are positional, and two callbacks share the type () -> Unit, so a reordering
        // would still compile but would swap their actions.
        InvitationSection(plan, language, isSyncing, onPickTemplate, onOpenEditor, onSyncInvitation)
    }
}
