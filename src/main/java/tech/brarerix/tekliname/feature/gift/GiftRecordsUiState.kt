/*
 * Holds one immutable snapshot of the gift records screen: ledger stats, loaded record items,
 * pending manual gifts, the chosen tab and period, the loading flags and an error message.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftLedgerStatsDto
import tech.brarerix.tekliname.core.models.GiftRecordItemDto
import tech.brarerix.tekliname.core.models.GiftRecordTab
import tech.brarerix.tekliname.core.models.GiftStatsPeriod
import tech.brarerix.tekliname.core.models.ManualGiftBriefDto

data class GiftRecordsUiState(
    val stats: GiftLedgerStatsDto? = null,
    val items: List<GiftRecordItemDto> = emptyList(),
    val pending: List<ManualGiftBriefDto> = emptyList(),
    val selectedTab: GiftRecordTab = GiftRecordTab.GIVEN,
    val selectedPeriod: GiftStatsPeriod = GiftStatsPeriod.MONTH,
    val customStartDate: String = "",
    val customEndDate: String = "",
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null
)
