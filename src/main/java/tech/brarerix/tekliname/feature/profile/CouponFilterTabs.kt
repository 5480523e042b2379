/*
 * Draws the filter tabs for the user's own coupons: unused, used and expired. The selected filter
 * is the index stored in mineFilter.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun CouponFilterTabs(language: AppLanguage, mineFilter: MutableIntState) {
    // The list order sets the indices 0, 1 and 2 that mineFilter holds. Reordering these labels
    // changes which filter each stored value means.
    val mineLabels = listOf(
        WeddingPlanStringRes.get(R.string.coupon_filter_unused, language),
        WeddingPlanStringRes.get(R.string.coupon_filter_used, language),
        WeddingPlanStringRes.get(R.string.coupon_filter_expired, language),
    )
    mineLabels.forEachIndexed { i, label ->
        Tab(
            selected = mineFilter.intValue == i,
            onClick = remember(i) { { mineFilter.intValue = i } },
            text = { ThemedText(label, language = language) },
        )
    }
}
