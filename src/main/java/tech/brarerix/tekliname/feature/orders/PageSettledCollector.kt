/*
 * Turns each settled pager page into a selection change and a background load for that page and
 * its neighbours.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr

internal class PageSettledCollector(
    private val scope: CoroutineScope,
    private val selectedIndex: MutableIntState,
    private val passCards: MutableState<List<ConsumerOrderQr.StackCard>>,
    private val qrByKey: SnapshotStateMap<String, String>,
    private val api: TekliNameApi,
    private val language: AppLanguage,
    private val errorMessage: MutableState<String?>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Skips the page already selected, including an initial emission that matches
        // selectedIndex. It also skips indices that do not fit the card list.
        if (value == selectedIndex.intValue || value !in passCards.value.indices) return
        selectedIndex.intValue = value
        // Launched in scope, not awaited, so emit returns at once and later pages are reported
        // while fetches run.
        scope.launch {
            LoadPageAndNeighbours(value, passCards, qrByKey, api, language, selectedIndex, errorMessage)()
        }
    }
}
