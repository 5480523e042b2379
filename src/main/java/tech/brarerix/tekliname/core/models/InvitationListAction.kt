/*
 * Actions offered on an invitation list entry. Each one gets its label from WeddingPlanStringRes
 * for the chosen language, and DELETE and CANCEL are flagged as destructive.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

enum class InvitationListAction {
    EDIT, PUBLISH, UNPUBLISH, CANCEL, RESTORE, DELETE;

    fun label(lang: AppLanguage, status: String?): String = when (this) {
        EDIT -> WeddingPlanStringRes.get(R.string.invitations_action_edit, lang)
        PUBLISH -> WeddingPlanStringRes.get(R.string.invitations_action_publish, lang)
        UNPUBLISH ->
            if (status?.lowercase() == "reviewing")
                WeddingPlanStringRes.get(R.string.invitations_action_unpublish_review, lang)
            else
                WeddingPlanStringRes.get(R.string.invitations_action_unpublish, lang)
        CANCEL -> WeddingPlanStringRes.get(R.string.invitations_action_cancel, lang)
        RESTORE -> WeddingPlanStringRes.get(R.string.invitations_action_restore, lang)
        DELETE -> WeddingPlanStringRes.get(R.string.invitations_action_delete, lang)
    }

    val isDestructive: Boolean
        get() = this == DELETE || this == CANCEL
}
