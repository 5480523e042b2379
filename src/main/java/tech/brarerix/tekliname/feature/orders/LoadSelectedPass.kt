package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr

internal class LoadSelectedPass(
    private val index: Int,
    private val passCards: MutableState<List<ConsumerOrderQr.StackCard>>,
    private val qrByKey: SnapshotStateMap<String, String>,
    private val api: TekliNameApi,
    private val language: AppLanguage,
    private val selectedIndex: MutableIntState,
    private val errorMessage: MutableState<String?>,
) {
    suspend operator fun invoke() {
        // Indexes without a bounds check, so index must be valid for the current card list or this
        // throws.
        val card = passCards.value[index]
        loadPass(qrByKey, api, language, passCards, selectedIndex, errorMessage, card.id)
    }
}
