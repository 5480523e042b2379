/*
 * Renders a service order's price summary: the contract total first, then a deposit breakdown when
 * the booking deposit policy allows it, or otherwise a free-booking note when the total is zero or
 * below.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.booking.BookingDepositPolicy
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun ServiceOrderPriceLines(language: AppLanguage, contract: Double, deposit: Double) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // toInt truncates amounts to whole yuan, so 199.9 shows as ¥199.
        priceRow(if (language == AppLanguage.UG) "جەمئىي باھا" else "合同总价", "¥${contract.toInt()}")
        if (BookingDepositPolicy.showDepositBreakdown(contract, deposit)) {
            priceRow(if (language == AppLanguage.UG) "بۇ قېتىم تۆلەش" else "本次支付", "¥${deposit.toInt()}", emphasized = true)
            // The remainder is subtracted before truncation, so a contract of 300 and a deposit of
            // 100.5 give 199.5, shown as ¥199.
            priceRow(if (language == AppLanguage.UG) "قالدۇق (دۇكاندا)" else "余款（到店付）", "¥${(contract - deposit).toInt()}")
            ThemedText(
                if (language == AppLanguage.UG) "ئالدىن پۇل تۆلىگەندىن كېيىن ۋاقىت ساقلىنىدۇ" else "支付定金后即可锁定该时段",
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else if (contract <= 0) {
            // This branch runs only without a breakdown; a positive total without a breakdown
            // shows the total alone.
            ThemedText(
                if (language == AppLanguage.UG) "ھەقسىز زاكاز" else "免费预约，无需支付",
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
