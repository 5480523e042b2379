/*
 * Shows the header above the map's result list, choosing the search-results title or the nearby
 * title from a shared flag.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun LazyItemScope.NearbyListTitle(
    language: AppLanguage,
    isShowingSearchResults: MutableState<Boolean>
) {
    // Reading isShowingSearchResults.value during composition subscribes this title to the flag,
    // so it recomposes with the other string as soon as a search starts or ends.
    L10nText(
        if (isShowingSearchResults.value) {
            R.string.editor_map_search_results_title
        } else {
            R.string.editor_map_nearby_title
        },
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        language = language,
        style = MaterialTheme.typography.titleSmall,
        textAlign = TextAlign.Start
    )
}
