/*
 * Draws the hub row for the session at one lazy-list index. It casts that item to
 * WallSessionItemDto and passes on the navigation callbacks given at construction. The busy flag
 * is read from the shared state through wallHubState on each composition, so every row follows
 * isOperating. Binding and ending a session go through small callback objects built from vm,
 * language and the shared pendingEndSessionId state.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallSessionItemDto

// Renders one session of the list as a hub row.
class WallHubRowItem(
    private val items: List<*>,
    private val language: AppLanguage,
    private val onOpenSetup: (WallSessionItemDto) -> Unit,
    private val onOpenControl: (sessionId: Int, initialTab: WallControlTab) -> Unit,
    private val onOpenProgram: (Int) -> Unit,
    private val vm: WallHubViewModel,
    private val state: State<*>,
    private val pendingEndSessionId: MutableState<Int?>
) : @Composable LazyItemScope.(Int) -> Unit {
    /**
     * itemScope is the receiver of the composable lambda type and is not used here. Only index
     * chooses the session.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Unchecked cast: throws ClassCastException if items holds anything but WallSessionItemDto
        // at index.
        val s = items[index] as WallSessionItemDto
        // A fresh onBind and onEndSession wrapper is built on each composition from vm, language
        // and pendingEndSessionId.
        WallHubRow(
            s = s,
            language = language,
            busy = wallHubState(state).isOperating,
            onOpenSetup = onOpenSetup,
            onOpenControl = onOpenControl,
            onOpenProgram = onOpenProgram,
            onBind = WallHubPrepareBindA(vm, language),
            onEndSession = WallHubSetPendingEndSessionA(pendingEndSessionId),
        )
    }
}
