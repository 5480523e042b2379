/*
 * Draws one pager page as a WalletPassCard for the card at that index, with its QR taken from
 * qrByKey.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr

internal class PassPagerPage(
    private val qrByKey: SnapshotStateMap<String, String>,
    private val language: AppLanguage,
    private val passCards: MutableState<List<ConsumerOrderQr.StackCard>>,
) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // A page index past the end of the current list draws nothing.
        val card = passCards.value.getOrNull(page) ?: return
        WalletPassCard(
            card = card,
            qrDataUrl = qrByKey[card.id],
            language = language,
            modifier = Modifier.padding(horizontal = 20.dp),
        )
    }
}
