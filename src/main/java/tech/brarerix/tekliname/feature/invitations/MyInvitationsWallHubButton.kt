package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.core.AppLanguage

/**
 * List item holding the wall hub button. It is always enabled, and onOpenWallHub is passed
 * straight through as the click handler, so it runs on every tap.
 */
internal class MyInvitationsWallHubButton(
    private val onOpenWallHub: () -> Unit,
    private val language: AppLanguage,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -949794308,
                    changed,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:708)"
                )
            }
            // The label lambda is remembered under key -978684306 with change tracking on. That
            // key must stay fixed and unique so the label keeps its slot across recompositions.
            OutlinedButton(
                onClick = onOpenWallHub,
                modifier = null,
                enabled = true,
                shape = null,
                colors = null,
                elevation = null,
                border = null,
                contentPadding = null,
                interactionSource = null,
                content = rememberComposableLambda(
                    -978684306,
                    true,
                    MyInvitationsWallHubLabel(language),
                    composer,
                    54
                ) as Function3<RowScope, Composer, Int, Unit>,
                composer,
                805306368,
                510
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
