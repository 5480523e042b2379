/*
 * Jumps a swipe-to-dismiss state back to Settled without animation; being suspend, it must run in
 * a coroutine.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue

private suspend fun snapSwipeToSettled(dismissState: SwipeToDismissBoxState) {
    dismissState.snapTo(SwipeToDismissBoxValue.Settled)
}
