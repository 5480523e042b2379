/*
 * Shows the points statistics card as a lazy list item by handing the stats and language to
 * PointsHistoryStatsCard.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformPointsStatsDto

@Composable
private fun LazyItemScope.MembershipPointsStatsItem(
    currentStats: PlatformPointsStatsDto,
    language: AppLanguage,
) {
    PointsHistoryStatsCard(currentStats, language)
}
