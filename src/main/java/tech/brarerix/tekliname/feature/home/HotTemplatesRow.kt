/*
 * Shows the home state's hot templates as a horizontally scrolling row of clickable cards, and
 * each card opens through TemplateCardClick with the nav controller. The list is read from state
 * inside the row builder, so changes to hotTemplates rebuild the items.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage

/** Baris horizontal kartu template hot. */
internal class HotTemplatesRow(
    private val state: State<HomeUiState>,
    private val navController: NavHostController,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            val hot = state.value.hotTemplates
            // Keys use template ids, so ids must be unique within the list, because LazyRow throws
            // on duplicate keys.
            items(hot.size, key = { hot[it].id }) { index ->
                val card = hot[index]
                Box(Modifier.clickable(onClick = TemplateCardClick(navController, card))) {
                    HomeHotTemplateCard(card, language)
                }
            }
        }
    }
}
