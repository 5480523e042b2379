/*
 * Draws the coupon sheet as a padded column: a heading, one ticket per claimable coupon, an
 * empty-state message when there are none, and a bottom spacer. The UI text is Uyghur when the
 * language is UG and Chinese otherwise. The class holds shared MutableState handles for the coupon
 * list, the coupon being claimed, the detail and the claim message. It passes all of them, with
 * the tapped coupon's id, to claimCoupon. Because claimingCouponId is read during composition, the
 * tickets recompose whenever a claim starts or ends.
 */
package tech.brarerix.tekliname.feature.services

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantStoreCouponDto
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.ThemedText

/** Bottom sheet content listing the store coupons that can be claimed. */
internal class ServiceDetailSheetContent(
    private val language: AppLanguage,
    private val claimableCoupons: MutableState<List<MerchantStoreCouponDto>>,
    private val scope: CoroutineScope,
    private val api: TekliNameApi,
    private val context: Context,
    private val claimingCouponId: MutableState<Int?>,
    private val isLoggedIn: Boolean,
    private val detail: MutableState<ServiceDetailDto?>,
    private val claimMessage: MutableState<String?>
) {
    /**
     * A member extension on ColumnScope, so a caller needs both this instance and a ColumnScope
     * receiver in scope to invoke it.
     */
    @Composable operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ThemedText(
                text = if (language == AppLanguage.UG) "دۇكان ئېتىبار" else "门店优惠",
                language = language,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            claimableCoupons.value.forEach { coupon ->
                val discount = coupon.discountValue ?: 0.0
                // A null discount becomes 0. toInt() truncates toward zero, so a percentage of
                // 12.5 shows "12%" and a fixed amount of 9.99 shows "¥9".
                val discountLabel = if (coupon.isPercentage) "${discount.toInt()}%" else "¥${discount.toInt()}"
                val threshold = coupon.thresholdLabel(language)
                // Only the ticket whose id equals claimingCouponId shows loading. While any id is
                // set, every ticket is disabled, so no second claim can be started from this list
                // until claimingCouponId is null again.
                ServiceDetailCouponTicket(
                    value = discountLabel,
                    valueLabel = threshold,
                    title = coupon.displayTitle(language),
                    subtitle = coupon.validUntilLabel(language),
                    cta = if (language == AppLanguage.UG) "ئېلىش" else "去领取",
                    loading = claimingCouponId.value == coupon.id,
                    enabled = claimingCouponId.value == null,
                    language = language,
                    onClick = {
                        val couponId = coupon.id
                        claimCoupon(
                            isLoggedIn,
                            language,
                            scope,
                            detail,
                            claimMessage,
                            claimingCouponId,
                            api,
                            context,
                            claimableCoupons,
                            couponId
                        )
                    }
                )
            }
            // When the list is empty the loop above draws nothing, so this message takes its
            // place.
            if (claimableCoupons.value.isEmpty()) {
                ThemedText(
                    text = if (language == AppLanguage.UG) "ھازىرچە ئېتىبار يوق" else "暂无可领优惠",
                    modifier = Modifier.padding(vertical = 32.dp),
                    language = language,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
