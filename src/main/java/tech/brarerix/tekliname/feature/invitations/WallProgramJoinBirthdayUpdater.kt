/*
 * Function object that passes each birthday edit unchanged to receiver.updateBirthday.
 */
package tech.brarerix.tekliname.feature.invitations

class WallProgramJoinBirthdayUpdater(
    private val receiver: WallProgramJoinViewModel,
) : (String) -> Unit {
    override fun invoke(birthday: String) = receiver.updateBirthday(birthday)
}
