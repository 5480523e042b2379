package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter

/**
 * Builds the horizontal row of time filter chips, one per filter entry, 8 dp apart.
 */
internal class TimeFilterRowContent(
    private val timeRange: State<InvitationListTimeFilter>,
    private val vm: InvitationStatisticsViewModel,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Keys on the State object, not its value, so picking another filter does not rebuild the
        // chip; each chip reads the value itself.
        val chip = remember(timeRange, vm, language) { TimeFilterChipItem(vm, timeRange, language) }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Item count equals the number of filter entries, so every index passed to a chip
            // is a valid entry position.
            items(InvitationListTimeFilter.entries.size) { index -> chip(this, index) }
        }
    }
}
