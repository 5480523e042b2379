/*
 * Draws the three tabs of the merchant detail screen inside a single-choice segmented row and
 * keeps the chosen index in the caller's selectedTab state. Tapping a segment writes its index
 * there. Each segment shows as selected when its index equals that value, so only one can be
 * selected at a time.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
internal fun SingleChoiceSegmentedButtonRowScope.MerchantSegmentedButtons(
    language: AppLanguage,
    selectedTab: MutableIntState,
) {
    val items = listOf(
        WeddingPlanStringRes.get(R.string.merchant_detail_tab_detail, language),
        WeddingPlanStringRes.get(R.string.merchant_detail_tab_services, language),
        // Third tab label is chosen inline per language
        if (language == AppLanguage.UG) "\u0628\u0627\u06be\u0627" else "\u8bc4\u4ef7"
    )
    items.forEachIndexed { index, label ->
        val shape = SegmentedButtonDefaults.itemShape(index = index, count = 3)
        val selected = selectedTab.intValue == index
        SegmentedButton(
            selected = selected,
            onClick = { onTabSelected(selectedTab = selectedTab, index = index) },
            shape = shape,
            label = { MerchantSegmentLabel(label, language) }
        )
    }
}

private fun onTabSelected(selectedTab: MutableIntState, index: Int) {
    selectedTab.intValue = index
}
