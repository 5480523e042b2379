/*
 * Loads the QR for the pass at one pager page, then for the pages on either side of it, one after
 * another in the same coroutine. Each load goes through loadPass, which returns early for keys
 * already in qrByKey. Overlapping calls for nearby pages therefore fetch only what is still
 * missing.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr

internal class LoadPageAndNeighbours(
    private val page: Int,
    private val passCards: MutableState<List<ConsumerOrderQr.StackCard>>,
    private val qrByKey: SnapshotStateMap<String, String>,
    private val api: TekliNameApi,
    private val language: AppLanguage,
    private val selectedIndex: MutableIntState,
    private val errorMessage: MutableState<String?>,
) {
    suspend operator fun invoke() {
        // Throws if page is outside the list. PageSettledCollector checks the range before it
        // builds this class.
        val card = passCards.value[page]
        loadPass(qrByKey, api, language, passCards, selectedIndex, errorMessage, card.id)
        // Preload the adjacent pages so swiping shows their codes without delay.
        listOf(page - 1, page + 1)
            .filter { it in passCards.value.indices }
            .forEach { neighbour ->
                val neighbourCard = passCards.value[neighbour]
                // The list is read again on each pass because loadPass may replace it with order
                // numbers filled in. mapIndexed keeps the size, so filtered indices stay valid.
                // Example: page 0 of three cards loads 0 and then 1, because -1 is dropped.
                loadPass(
                    qrByKey,
                    api,
                    language,
                    passCards,
                    selectedIndex,
                    errorMessage,
                    neighbourCard.id,
                )
            }
    }
}
