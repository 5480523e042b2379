package tech.brarerix.tekliname.feature.services

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantStoreCouponDto
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.DetailBottomBar
import tech.brarerix.tekliname.ui.DetailErrorState
import tech.brarerix.tekliname.ui.DetailLoadingState
import tech.brarerix.tekliname.ui.DetailMerchantRow
import tech.brarerix.tekliname.ui.L10nText

/**
 * Chi tiết dịch vụ: gallery, tiêu đề, mô tả, tính năng, liên hệ, reviews.
 */
@Composable
fun ServiceDetailScreen(
    serviceId: Int,
    language: AppLanguage,
    onBack: () -> Unit,
    onBook: (merchantId: Int, serviceId: Int, serviceName: String, merchantName: String, imageUrl: String?, rating: Double) -> Unit = { _, _, _, _, _, _ -> },
    onOpenMerchant: (merchantId: Int) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val tokenStore = remember { TokenStore(context.applicationContext) }
    val api = remember { TekliNameApi(ApiClient(tokenStore)) }
    // Read once per composition entry, so a login or logout while this screen stays open does not
    // change the favorite or coupon behaviour until it is recreated.
    val isLoggedIn = remember { tokenStore.isLoggedIn() }

    var detail by remember { mutableStateOf<ServiceDetailDto?>(null) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var isFavorited by remember { mutableStateOf(false) }
    var isTogglingFavorite by remember { mutableStateOf(false) }
    var activeTab by remember { mutableStateOf(ServiceDetailTab.INTRO) }

    var claimableCoupons by remember { mutableStateOf<List<MerchantStoreCouponDto>>(emptyList()) }
    var showCouponSheet by remember { mutableStateOf(false) }
    var claimingCouponId by remember { mutableStateOf<Int?>(null) }
    var claimMessage by remember { mutableStateOf<String?>(null) }

    fun reload() {
        scope.launch {
            // State is remembered without a key, so on a serviceId change the old detail stays
            // set; flipping isLoading first hides it behind the loading state until the new result
            // arrives.
            isLoading = true
            errorMessage = null
            runCatching { api.getServiceDetail(serviceId = serviceId) }
                .onSuccess {
                    detail = it
                    // Seeded from the server on every reload, replacing any local toggle state.
                    isFavorited = it.isFavorited
                    val mid = it.merchantId
                    // A null, zero or negative merchant id means no merchant, so no coupon request
                    // is made.
                    if (mid != null && mid > 0) {
                        if (isLoggedIn) {
                            // Runs inside the same coroutine after the detail call, so the loading
                            // state lasts until coupons resolve too. A coupon failure only empties
                            // the list and never sets errorMessage or blocks the screen.
                            runCatching { api.getClaimableServiceCoupons(serviceId, mid, pageLimit = 50) }
                                .onSuccess { r -> claimableCoupons = r.data }
                                .onFailure { claimableCoupons = emptyList() }
                        } else {
                            claimableCoupons = emptyList()
                        }
                    } else {
                        claimableCoupons = emptyList()
                    }
                }
                .onFailure { errorMessage = it.message ?: "Failed to load" }
            // Cleared on both success and failure, so a failed load with detail still null shows
            // the error state.
            isLoading = false
        }
    }

    // Reloads when the service or the language changes. reload() launches in the remembered scope,
    // so the request is not cancelled when these keys change; a slower earlier response can still
    // land afterwards.
    LaunchedEffect(serviceId, language) { reload() }

    // Resetting to null after showing lets the same message text trigger another toast later.
    LaunchedEffect(claimMessage) {
        val m = claimMessage ?: return@LaunchedEffect
        Toast.makeText(context, m, Toast.LENGTH_SHORT).show()
        claimMessage = null
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ServiceDetailTopBarTitle(language, detail) },
                navigationIcon = { ServiceDetailBackNav(onBack) },
                actions = {
                    ServiceDetailTopBarActions(
                        isLoggedIn, scope, api, serviceId, language, detail,
                        isTogglingFavorite, isFavorited,
                        onSetFavorited = { isFavorited = it },
                        onSetToggling = { isTogglingFavorite = it },
                        onSetError = { errorMessage = it },
                    )
                },
            )
        },
        bottomBar = {
            val s = detail
            if (s != null) {
                val merchant = s.merchant
                val phone = merchant?.phone?.trim().orEmpty()
                // Prefers the nested merchant's id and falls back to the top-level merchantId; the
                // result can still be null.
                val merchantIdForChat = merchant?.id ?: s.merchantId
                // A phone that is empty or only whitespace after trimming gives no call button.
                val callAction: (@Composable () -> Unit)? = if (phone.isNotEmpty()) {
                    { ServiceDetailCallAction(context, phone, language) }
                } else null

                DetailBottomBar(
                    primary = {
                        ServiceDetailBookAction(merchantIdForChat, onBook, serviceId, s, language)
                    },
                    secondary = callAction,
                )
            }
        },
    ) { inner ->
        if (isLoading) {
            Column(modifier = Modifier.fillMaxSize().padding(inner)) {
                DetailLoadingState()
            }
        } else if (detail == null) {
            Column(modifier = Modifier.fillMaxSize().padding(inner)) {
                // Retry runs the full reload, coupons included.
                DetailErrorState(errorMessage ?: "", { reload() })
            }
        } else {
            // Non-null here because the earlier branch handled null; bound once so the body reads
            // a single value.
            val s = detail!!
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                serviceGallerySection(s)
                serviceHeaderSection(s, language)
                // Empty when logged out, when there is no usable merchant id, or when the coupon
                // fetch failed, so the strip is hidden in all those cases.
                if (claimableCoupons.isNotEmpty()) {
                    ServiceDetailCouponStrip(
                        summary = serviceCouponStripSummary(claimableCoupons, language),
                        language = language,
                        onOpenGet = { showCouponSheet = true },
                    )
                }
                // Merchant row — DetailMerchantRow (shared ui). Tap dòng → trang
                // cửa hàng; disabled khi không có merchant id để điều hướng.
                val merchant = s.merchant
                if (merchant != null) {
                    L10nText(R.string.service_detail_provider, language = language, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                    val mid = merchant.id ?: s.merchantId
                    DetailMerchantRow(
                        name = merchant.displayName(language),
                        avatarUrl = merchant.avatarUrl(),
                        rating = merchant.rating,
                        reviewCount = merchant.reviewCount,
                        onClick = mid?.let { id -> { onOpenMerchant(id) } },
                        phone = merchant.phone,
                    )
                }
                // Tab picker
                serviceDetailTabPicker(activeTab, language) { activeTab = it }
                when (activeTab) {
                    ServiceDetailTab.INTRO -> serviceIntroTab(s, language)
                    ServiceDetailTab.FEATURES -> serviceFeaturesTab(s, language)
                    ServiceDetailTab.REVIEWS -> ServiceReviewsSection(serviceId = serviceId, language = language)
                }
                Spacer(Modifier.height(72.dp))
            }

            // Lives only in the loaded branch. onSetCoupons lets the sheet replace the list, and
            // the strip above updates from the same state.
            if (showCouponSheet) {
                ModalBottomSheet(
                    onDismissRequest = { showCouponSheet = false },
                    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                ) {
                    ServiceDetailCouponSheetContent(
                        language, claimableCoupons, scope, api, context, claimingCouponId, isLoggedIn, detail,
                        onSetClaiming = { claimingCouponId = it },
                        onSetCoupons = { claimableCoupons = it },
                        onMessage = { claimMessage = it },
                    )
                }
            }
        }
    }
}
