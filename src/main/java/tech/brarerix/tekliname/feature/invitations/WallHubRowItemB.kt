/*
 * Draws the hub row for the session at one lazy-list index, with busy read from the shared state
 * through wallHubState. Binding forwards the session id and the language to vm.prepareBind. Ending
 * a session only stores the id in pendingEndSessionId and does not end it directly.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallSessionItemDto

class WallHubRowItemB(
    private val items: List<*>,
    private val language: AppLanguage,
    private val onOpenSetup: (WallSessionItemDto) -> Unit,
    private val onOpenControl: (sessionId: Int, initialTab: WallControlTab) -> Unit,
    private val onOpenProgram: (Int) -> Unit,
    private val vm: WallHubViewModel,
    private val state: State<*>,
    private val pendingEndSessionId: MutableState<Int?>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // items[index] must exist and be a WallSessionItemDto, or this throws.
        val s = items[index] as WallSessionItemDto
        // New callback objects are made on each composition. onEndSession writes into the same
        // MutableState that the caller owns.
        WallHubRow(
            s = s,
            language = language,
            busy = wallHubState(state).isOperating,
            onOpenSetup = onOpenSetup,
            onOpenControl = onOpenControl,
            onOpenProgram = onOpenProgram,
            onBind = WallHubPrepareBind(vm, language),
            onEndSession = WallHubSetPendingEndSession(pendingEndSessionId),
        )
    }
}
