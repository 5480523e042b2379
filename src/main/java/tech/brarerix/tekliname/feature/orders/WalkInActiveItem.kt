/*
 * Shows the active walk-in session card in a lazy list and, on tap, opens the walk-in with its
 * public and guest tokens.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession

internal class WalkInActiveItem(
    private val language: AppLanguage,
    private val onOpenWalkIn: (token: String, guestToken: String?) -> Unit,
    private val walkInActive: MutableState<WalkInActiveSession?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The session must be non-null whenever this item is composed; a null value throws.
        val session = walkInActive.value!!

        // The click reads the state again at tap time, so it uses the current session's tokens
        // rather than the ones captured during composition.
        val onOpen: () -> Unit = {
            val current = walkInActive.value!!
            onOpenWalkIn(current.publicToken, walkInActive.value!!.guestToken)
        }

        WalkInActiveOrderCard(
            language = language,
            session = session,
            onOpen = onOpen,
        )
    }
}
