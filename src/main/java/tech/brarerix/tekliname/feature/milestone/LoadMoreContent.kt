/*
 * Fills the load-more slot with a small spinner or a localized label, depending on the
 * isLoadingMore flag in the hub state.
 */
package tech.brarerix.tekliname.feature.milestone

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun LoadMoreContent(
    language: AppLanguage,
    state: State<MilestoneHubUiState>,
) {
    // Reading state.value here makes this composable recompose when loading starts or finishes,
    // which swaps spinner and label.
    if (state.value.isLoadingMore) {
        CircularProgressIndicator(Modifier.size(18.dp))
    } else {
        L10nText(R.string.milestone_hub_load_more, language = language)
    }
}
