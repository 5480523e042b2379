/*
 * Forwards refresh, preset and the nullable activityOverride unchanged to api.inviteWallOperator,
 * keyed by the view model's invitationId.
 */
package tech.brarerix.tekliname.feature.invitations

private suspend fun WallSetupViewModel.loadInviteQr(
    refresh: Boolean,
    preset: String?,
    activityOverride: Boolean?,
) = api.inviteWallOperator(invitationId, refresh, preset, activityOverride)
