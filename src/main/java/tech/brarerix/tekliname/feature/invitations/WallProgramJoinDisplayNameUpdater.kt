/*
 * Function object that passes each display-name edit unchanged to receiver.updateDisplayName.
 */
package tech.brarerix.tekliname.feature.invitations

class WallProgramJoinDisplayNameUpdater(
    private val receiver: WallProgramJoinViewModel,
) : (String) -> Unit {
    override fun invoke(name: String) = receiver.updateDisplayName(name)
}
