/*
 * Function object that passes each note edit unchanged to receiver.updateNote.
 */
package tech.brarerix.tekliname.feature.invitations

class WallProgramJoinNoteUpdater(
    private val receiver: WallProgramJoinViewModel,
) : (String) -> Unit {
    override fun invoke(note: String) = receiver.updateNote(note)
}
