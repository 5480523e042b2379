/*
 * Exposes the view model's updateCode as a plain (String) -> Unit by delegation.
 */
package tech.brarerix.tekliname.feature.invitations

internal class UpdateCodeReference(
    private val receiver: WallProgramJoinViewModel,
) : (String) -> Unit by receiver::updateCode
