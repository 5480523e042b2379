/*
 * Removes a batch of floating like hearts from the view state after a delay.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

private suspend fun InvitationLiveRoomViewModel.removeLiveLikeHeartsAfter(maxLifetime: Int, hearts: List<LiveFloatingHeart>) {
    delay(maxLifetime + 350L)
    val ids = hearts.map { it.id }.toSet()
    // Hearts are removed by id, so hearts added later stay.
    _state.update { it.copy(liveLikeHearts = it.liveLikeHearts.filter { heart -> heart.id !in ids }) }
}
