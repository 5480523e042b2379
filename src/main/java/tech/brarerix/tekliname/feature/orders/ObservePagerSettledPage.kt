/*
 * Watches the pager's settled page and passes each new value to a PageSettledCollector, which
 * updates the selection and starts loads. snapshotFlow emits only when settledPage differs from
 * its last value. Pages passed mid-swipe are therefore not reported.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr

internal class ObservePagerSettledPage(
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val selectedIndex: MutableIntState,
    private val passCards: MutableState<List<ConsumerOrderQr.StackCard>>,
    private val qrByKey: SnapshotStateMap<String, String>,
    private val api: TekliNameApi,
    private val language: AppLanguage,
    private val errorMessage: MutableState<String?>,
) {
    /**
     * Suspends until the calling coroutine is cancelled, because this collect does not finish on
     * its own.
     */
    suspend operator fun invoke() {
        snapshotFlow {
            pagerState.settledPage
        }.collect(
            PageSettledCollector(
                scope,
                selectedIndex,
                passCards,
                qrByKey,
                api,
                language,
                errorMessage,
            )
        )
    }
}
