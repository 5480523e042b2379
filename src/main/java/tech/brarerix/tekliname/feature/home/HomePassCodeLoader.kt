/*
 * Builds the home pass-code list from orders and coupons fetched in parallel, then writes it into
 * the given state. Eligible orders become QR order items, with the best-ranked order first; only
 * coupons with a blank, missing or "available" status become coupon items. Order items always come
 * before coupon items.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr

internal suspend fun loadHomePassCodes(
    api: TekliNameApi,
    language: AppLanguage,
    passCodeItems: MutableState<List<HomePassCodeItem>>,
) = coroutineScope {
    val ordersReq = async { fetchHomeOrders(api) }
    val couponsReq = async { fetchCouponsOrEmpty(api) }
    val orders = ordersReq.await()

    val qrOrderItems = orders
        .filter { ConsumerOrderQr.isEligibleForShowQr(it) }
        .let { eligible ->
            val best = ConsumerOrderQr.pickBestOrderForQr(eligible)
            // The best order comes first, followed by the other eligible orders
            buildList {
                // When no best order is picked, no order items are produced, even if eligible
                // orders exist.
                if (best != null) {
                    add(best)
                    addAll(eligible.filter { o -> ConsumerOrderQr.orderKey(o) != ConsumerOrderQr.orderKey(best) })
                }
            }
        }
        .mapNotNull { dto ->
            ConsumerOrderQr.buildOrderQrHint(dto, language)?.let { hint ->
                HomePassCodeItem.Order(hint, dto)
            }
        }

    val coupons = couponsReq.await()
    val couponItems = coupons.mapNotNull { coupon ->
        val status = coupon.status?.lowercase().orEmpty()
        // Status is lowercased first, so "AVAILABLE" is kept, while "used" drops the coupon.
        if (status.isNotBlank() && status != "available") return@mapNotNull null
        val merchantId = coupon.resolvedMerchantId() ?: return@mapNotNull null
        // If the coupon has no display name, a fixed label is used, picked by language.
        val name = coupon.coupon?.displayName(language) ?: if (language == AppLanguage.UG) {
            "ئېتىبار كارتىسى"
        } else {
            "优惠券"
        }
        HomePassCodeItem.Coupon(
            merchantId,
            coupon.id,
            name,
            coupon.merchant?.icon,
        )
    }

    // Assigned once, after both requests finish, so observers never see a partial list.
    passCodeItems.value = qrOrderItems + couponItems
}
