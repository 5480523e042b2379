/*
 * Lays out up to eight flash sales from the shared UI state as a horizontal lazy row. Every card
 * gets the same trimmed list, its own index and the one MutableLongState held by the caller.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage

@Suppress("ktlint:standard:function-naming")
internal class HomeFlashSaleRowItem(
    private val state: State<HomeUiState>,
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val flashSaleNowMs: MutableLongState,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // take(8) keeps at most the first eight sales, so three sales give three cards and an
        // empty list gives an empty row.
        val items = state.value.flashSales.take(8)
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Keying by id lets Compose keep each card's state when the sales reorder. Two sales
            // with the same id among these eight would make LazyRow throw.
            items(items.size, key = { index -> items[index].id }) { index ->
                HomeFlashSaleItem(
                    topPicks = items,
                    language = language,
                    navController = navController,
                    flashSaleNowMs = flashSaleNowMs,
                    index = index
                )
            }
        }
    }
}
