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
 * List item holding the statistics button. It is always enabled, and onOpenStatistics is passed
 * straight through as the click handler, so it runs on every tap.
 */
internal class MyInvitationsStatisticsButton(
    private val onOpenStatistics: () -> Unit,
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
                    1907120123,
                    changed,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:705)"
                )
            }
            // The label lambda is remembered under key 1878230125 with change tracking on. That
            // key must stay fixed and unique so the label keeps its slot across recompositions.
            OutlinedButton(
                onClick = onOpenStatistics,
                modifier = null,
                enabled = true,
                shape = null,
                colors = null,
                elevation = null,
                border = null,
                contentPadding = null,
                interactionSource = null,
                content = rememberComposableLambda(
                    1878230125,
                    true,
                    MyInvitationsStatisticsLabel(language),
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
