/*
 * Loads the QR for one chosen index and defines loadPass, the routine behind every pass load here.
 * loadPass stores the normalized data URL in qrByKey under the order key and copies a non-blank
 * order number onto the matching card. Both are snapshot state, so pages that read them redraw
 * when a load lands.
 */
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
        // Throws if index is outside the current list.
        val card = passCards.value[index]
        loadPass(qrByKey, api, language, passCards, selectedIndex, errorMessage, card.id)
    }
}

/**
 * Fetches and caches one order's pass QR, as the presenter sheet's own loader does; an error
 * shows only for the card on screen.
 */
internal suspend fun loadPass(
    qrByKey: SnapshotStateMap<String, String>,
    api: TekliNameApi,
    language: AppLanguage,
    passCards: MutableState<List<ConsumerOrderQr.StackCard>>,
    selectedIndex: MutableIntState,
    errorMessage: MutableState<String?>,
    orderKey: String,
) {
    // A cached key is never fetched again. A failed fetch stores nothing, so a later call tries it
    // again.
    if (qrByKey.containsKey(orderKey)) return
    try {
        val qr = api.fetchOrderShowQr(orderKey)
        val dataUrl = ConsumerOrderQr.normalizeImageDataUrl(qr.imageBase64.orEmpty())
        // A blank image is raised as an exception, so it takes the same error path as a failed
        // request.
        if (dataUrl.isBlank()) throw IllegalStateException(tr(language, "生成失败", "ھاسىللاش مەغلۇپ"))
        qrByKey[orderKey] = dataUrl
        // The card is found by id rather than position because the list may change while the fetch
        // is suspended. A missing card (-1) is left alone.
        val idx = passCards.value.indexOfFirst { it.id == orderKey }
        val num = qr.orderNumber?.takeIf { it.isNotBlank() }
        if (idx >= 0 && num != null) {
            // A new list is assigned so the MutableState registers a change.
            passCards.value = passCards.value.mapIndexed { i, c -> if (i == idx) c.copy(orderNumber = num) else c }
        }
    } catch (e: Exception) {
        if (passCards.value.getOrNull(selectedIndex.intValue)?.id == orderKey) {
            errorMessage.value = e.message ?: tr(language, "生成失败", "ھاسىللاش مەغلۇپ")
        }
    }
}
