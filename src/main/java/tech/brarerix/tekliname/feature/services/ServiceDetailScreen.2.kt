package tech.brarerix.tekliname.feature.services

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantStoreCouponDto
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.PosterImage

internal fun claimCoupon(
    isLoggedIn: Boolean,
    language: AppLanguage,
    scope: CoroutineScope,
    detail: MutableState<ServiceDetailDto?>,
    claimMessage: MutableState<String?>,
    claimingCouponId: MutableState<Int?>,
    api: TekliNameApi,
    context: Context,
    claimableCoupons: MutableState<List<MerchantStoreCouponDto>>,
    couponId: Int,
) {
    // Prefers the nested merchant id and falls back to merchantId. With neither, the claim returns
    // silently, before the login check, so no message is shown.
    val merchantId = readDetail(detail)?.merchant?.id ?: readDetail(detail)?.merchantId ?: return
    if (!isLoggedIn) {
        setClaimMessage(claimMessage, if (language == AppLanguage.UG) "كىرىپ ئېتىبار ئېلىڭ" else "请先登录后领取")
        return
    }
    // Only one coupon claim may run at a time.
    if (claimingCouponId.value != null) return
    // The claim id is set before launching, so a second tap in the gap before the coroutine starts
    // is rejected by the guard above. The finally block clears it, so a failed claim does not lock
    // out later claims.
    setClaimingCouponId(claimingCouponId, couponId)
    scope.launch {
        try {
            api.claimLoyaltyMerchantCoupon(merchantId, couponId)
            Toast.makeText(context, if (language == AppLanguage.UG) "ئېلىندى" else "领取成功", Toast.LENGTH_SHORT).show()
            // Reloads the list only after a successful claim, so it reflects what this user can
            // still claim.
            loadClaimableCoupons(scope, claimableCoupons, api, merchantId)
        } catch (e: Exception) {
            setClaimMessage(claimMessage, e.message)
        } finally {
            setClaimingCouponId(claimingCouponId, null)
        }
    }
}

private fun reload(
    scope: CoroutineScope,
    api: TekliNameApi,
    id: Int,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    detail: MutableState<ServiceDetailDto?>,
    isLoggedIn: Boolean,
    isFavorited: MutableState<Boolean>,
    claimableCoupons: MutableState<List<MerchantStoreCouponDto>>,
) {
    scope.launch {
        setLoading(isLoading, true)
        setErrorMessage(errorMessage, null)
        try {
            val dto = api.fetchServiceDetail(id)
            setDetail(detail, dto)
            // Favourite status and coupons load only after the detail fetch succeeds. On failure,
            // detail keeps its previous value.
            loadFavoriteStatus(isLoggedIn, scope, isFavorited, api, id)
            loadClaimableCoupons(scope, claimableCoupons, api, dto.merchant?.id ?: dto.merchantId)
        } catch (e: Exception) {
            setErrorMessage(errorMessage, e.message)
        } finally {
            setLoading(isLoading, false)
        }
    }
}

@Composable
private fun serviceGallerySection(dto: ServiceDetailDto) {
    val urls = dto.galleryUrls()
    // The pager is used only for two or more images. With none, null is passed to PosterImage.
    if (urls.size > 1) {
        val pagerState = rememberPagerState(pageCount = { urls.size })
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth().height(240.dp),
        ) { page ->
            PosterImage(urls[page], cornerRadius = 16)
        }
    } else {
        PosterImage(urls.firstOrNull(), cornerRadius = 16)
    }
}
