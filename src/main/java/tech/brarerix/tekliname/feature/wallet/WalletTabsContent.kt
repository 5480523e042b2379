/*
 * Shows one filter chip per transaction tab in a horizontal scrolling row. Selection is read from
 * the wallet state, and a tap only calls the view model's selectTab; a chip shows as selected once
 * that state reports its tab.
 */
package tech.brarerix.tekliname.feature.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WalletTransactionTab
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun WalletTabsContent(
    state: State<WalletUiState>,
    vm: WalletViewModel,
    language: AppLanguage
) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Goes through every tab entry in entry order, so each new entry gets its own chip
                // with no other change here.
                items(WalletTransactionTab.entries.toList()) { tab ->
                    FilterChip(
                        selected = state.value.selectedTab == tab,
                        onClick = { vm.selectTab(tab) },
                        label = { ThemedText(tab.label(language), language = language) },
                    )
                }
            }
}
