package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.MerchantStoreCouponDto
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.ui.DetailSectionCard
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun serviceDetailTabPicker(activeTab: ServiceDetailTab, language: AppLanguage, onSelected: (ServiceDetailTab) -> Unit) {
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
        ServiceDetailTab.entries.forEachIndexed { index, tab ->
            SegmentedButton(selected = activeTab == tab, onClick = { onSelected(tab) },
                shape = SegmentedButtonDefaults.itemShape(index, ServiceDetailTab.entries.size),
                label = { ThemedText(tab.label(language)) })
        }
    }
}

private fun ServiceDetailTab.label(language: AppLanguage): String = when (this) {
    ServiceDetailTab.INTRO -> WeddingPlanStringRes.get(R.string.service_detail_intro, language)
    ServiceDetailTab.FEATURES -> if (language == AppLanguage.UG) "مۇلازىمەت" else "服务说明"
    ServiceDetailTab.REVIEWS -> if (language == AppLanguage.UG) "باھا" else "评价"
}

@Composable
private fun serviceIntroTab(dto: ServiceDetailDto, language: AppLanguage) {
    serviceInfoSection(dto, language)
    val desc = dto.displayDescription(language)
    DetailSectionCard(title = WeddingPlanStringRes.get(R.string.service_detail_intro, language)) {
        ThemedText(
            text = desc.ifBlank { if (language == AppLanguage.UG) "تەپسىلات يوق، سودىگەر بىلەن ئالاقىلىشىڭ" else "暂无介绍，可咨询商家了解详情" },
            language = language,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// Prefers the best fixed-amount discount, then the best percentage discount, else just the coupon count.
private fun serviceCouponStripSummary(coupons: List<MerchantStoreCouponDto>, language: AppLanguage): String {
    // The count includes every coupon, even those without a discountValue.
    val n = coupons.size
    // Coupons with a null discountValue are skipped, and an empty list yields 0.0. Only a value
    // above zero selects a branch, so zero or negative bests fall through.
    val bestFixed = coupons.filter { !it.isPercentage }.mapNotNull { it.discountValue }.maxOrNull() ?: 0.0
    val bestPct = coupons.filter { it.isPercentage }.mapNotNull { it.discountValue }.maxOrNull() ?: 0.0
    return when {
        bestFixed > 0 -> {
            val whole = bestFixed.toInt()
            // Whole amounts print without decimals and others with two places, so 50.0 shows as
            // "50" and 12.5 as "12.50".
            val amount = if (bestFixed == whole.toDouble()) whole.toString() else "%.2f".format(bestFixed)
            if (language == AppLanguage.UG) "ئەڭ يۇقىرى ¥${amount} · ${n} پارچە" else "最高减 ¥${amount} · ${n} 张可领"
        }
        // toInt truncates the percentage, so 8.5 shows as "8".
        bestPct > 0 -> if (language == AppLanguage.UG) "${bestPct.toInt()}% · ${n} پارچە" else "最高 ${bestPct.toInt()}% 折 · ${n} 张可领"
        else -> if (language == AppLanguage.UG) "${n} پارچە ئېتىبار" else "$n 张优惠券可领"
    }
}
