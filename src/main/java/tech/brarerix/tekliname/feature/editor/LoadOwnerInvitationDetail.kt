/*
 * Fetches the owner's detail view of the editor's invitation by its id.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.models.OwnerInvitationDetailDto

internal suspend fun InvitationEditorViewModel.loadOwnerInvitationDetail(): OwnerInvitationDetailDto =
    api.fetchOwnerInvitationDetail(invitationId)
